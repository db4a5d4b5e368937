/*
 * Paints the game world and turns key presses into action bit masks that steer the focus sprite,
 * toggle sound or exit. It plays MIDI music and WAV effects through players that are loaded in
 * advance. Music and effects never sound together: starting an effect stops the music. Effect
 * players report to this canvas, so when an effect ends, the looping track remembered in
 * Game.musicTrack starts again. loadMidi, and loadSfx when sound is enabled, must run before
 * playMusic or playSfx index into their arrays, and the static block picks platform settings
 * first.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class GameCanvas extends FullCanvas implements PlayerListener {

    public void paint(Graphics g) {
        final World world = Game.world;
        world.g = g;
        // Resets the clip and fills the 176x192 view before drawing each sprite relative to the
        // probe camera, because drawClipped leaves the clip narrowed after the previous frame.
        g.setClip(0, 0, 176, 192);
        g.setColor(0x307030);
        g.fillRect(0, 0, 176, 192);
        for (int i = 0; i < world.sprites.length; i++)
            world.sprites[i].draw(g, Probe.camX, Probe.camY);
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // When an effect finishes, the remembered looping track restarts, and any failure is
        // ignored.
        if (event == PlayerListener.END_OF_MEDIA) {
            try {
                resumeMusic();
            } catch (Exception e) {
            }
        }
    }

    public final void loadSfx() {
        if (!soundEnabled)
            return;

        try {
            // Creates players for fx0.wav to fx2.wav and realizes and prefetches them up front; if
            // any step throws, the remaining slots stay null.
            sfxPlayers = new Player[3];
            for (int i = 0; i < sfxPlayers.length; i++) {
                sfxPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(Game.readResource("fx" + i
                        + ".wav")), "audio/x-wav");
                sfxPlayers[i].realize();
                sfxPlayers[i].prefetch();
                sfxPlayers[i].addPlayerListener(this);
            }
        } catch (Exception e) {
        }
    }

    public static void playSfx(int fxId) {
        if (!Game.soundOn || Game.paused)
            return;

        try {
            // Stops the music first, and stops any effect that is still playing, so only one sound
            // plays at a time.
            stopMusic();
            if (currentSfx != null) {
                currentSfx.stop();
                currentSfx = null;

            }

            currentSfx = sfxPlayers[fxId];
            final VolumeControl volCtrl = (VolumeControl) currentSfx.getControl("VolumeControl");
            if (volCtrl != null)
                volCtrl.setLevel(50);
            currentSfx.start();
        } catch (Exception e) {
        }
    }

    public static void loadMidi() {
        try {
            midiPlayers = new Player[4];
            for (int i = 0; i < midiPlayers.length; i++) {
                midiPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(Game.readResource(i + ".mid")),
                        "audio/midi");
                midiPlayers[i].realize();
                midiPlayers[i].prefetch();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isSoundSupported() {
        return true;
    }

    public static void playMusic(int musicId, boolean looping) {
        // A non-looping request stores -1 so resumeMusic will not replay it. The track is stored
        // before the sound, pause and state 120 checks, so a looping track can still resume later.
        Game.musicTrack = looping ? musicId : -1;
        if (!Game.soundOn || Game.paused || Game.state == 120)
            return;

        try {
            stopMusic();

            currentMidi = midiPlayers[musicId];
            // Repeats setup and start until the player reports STARTED; an exception from start
            // leaves the loop through the catch.
            while (currentMidi.getState() != Player.STARTED) {
                currentMidi.setLoopCount(looping ? -1 : 1);
                currentMidi.setMediaTime(0);
                final VolumeControl volCtrl = (VolumeControl) currentMidi.getControl("VolumeControl");
                if (volCtrl != null)
                    volCtrl.setLevel(50);
                currentMidi.start();
            }
        } catch (Exception e) {
        }
    }

    public static void stopMusic() {
        try {
            if (currentMidi != null) {
                currentMidi.stop();
                currentMidi = null;
            }
        } catch (Exception e) {
        }
    }

    public final void hideNotify() {
        // Requests a pause only while this canvas is the current screen and the state is neither
        // 110 nor 120.
        if (Game.display.getCurrent() == this && Game.state != 110 && Game.state != 120)
            Game.pauseRequested = true;
    }

    public final void showNotify() {
        // On platform ids 4 and 1, music is stopped each time the canvas is shown again.
        if (platformId == 4 || platformId == 1) {
            stopMusic();
        }
    }

    public void keyPressed(int keyCode) {
        final int action = keyToAction(keyCode);
        final Sprite focus = Game.world.focusSprite;
        // While paused, any key only unpauses and resumes music; its action is not applied.
        if (Game.paused) {
            Game.paused = false;
            resumeMusic();
        } else if (action == 32) {
            // Fire sets animation index 16 for the current direction and starts a 16-step bounce
            // cooldown with friction 8, which Sprite.decelerate then drains.
            focus.setAnimation(Game.world.anims, 16);
            focus.bounceCooldown = 16;
            Game.world.friction = 8;
            playSfx(0);
        } else if (action == 64) {
            if (isSoundSupported()) {
                Game.soundOn = !Game.soundOn;
                if (Game.soundOn)
                    resumeMusic();
                else
                    stopMusic();
            }
        } else if (action == 128) {
            // Action 128 shuts the application down.
            Game.midlet.destroyApp(true);
            Game.midlet.notifyDestroyed();
        } else {
            // A direction key sets the focus sprite's direction and takes its velocity from
            // animation index 0; for example, key 9 maps to 2048, which is directionKeys[3], so
            // direction becomes 3.
            for (int i = 0; i < 8; i++) {
                if (action == directionKeys[i]) {
                    focus.direction = i;
                    focus.setAnimation(Game.world.anims, 0);
                }
            }
        }
    }

    private static void resumeMusic() {
        if (Game.musicTrack != -1)
            playMusic(Game.musicTrack, true);
    }

    // The action bits of directions 0 to 7: up, up-right, right, down-right, down, down-left, left, up-left.
    private static final int[] directionKeys = { 1, 512, 8, 2048, 2, 1024, 4, 256 };

    // Maps a key code to an action bit mask.
    public final int keyToAction(int keyCode) {
        // Key 5 is always fire, and key 0 is fire only in states 0 and 1. The soft keys give 64
        // (sound toggle) and 128 (exit), swapped when Game.softKeysSwapped is set.
        if (keyCode == KEY_NUM5)
            return 32;
        else if ((Game.state == 0 || Game.state == 1) && keyCode == KEY_NUM0)
            return 32;
        else if (keyCode == KEY_SOFTKEY1) {
            return Game.softKeysSwapped ? 128 : 64;
        } else if (keyCode == KEY_SOFTKEY2) {
            return Game.softKeysSwapped ? 64 : 128;
        } else if (keyCode == KEY_NUM2)
            return 1;
        else if (keyCode == KEY_NUM8)
            return 2;
        else if (keyCode == KEY_NUM4)
            return 4;
        else if (keyCode == KEY_NUM6)
            return 8;
        else if (keyCode == KEY_NUM1)
            return 256;
        else if (keyCode == KEY_NUM3)
            return 512;
        else if (keyCode == KEY_NUM7)
            return 1024;
        else if (keyCode == KEY_NUM9)
            return 2048;
        else {
            // Any other key falls back to the canvas game actions; an unmapped key returns 0x10,
            // which matches none of the branches in keyPressed.
            switch (getGameAction(keyCode)) {
            case LEFT:
                return 4;
            case UP:
                return 1;
            case RIGHT:
                return 8;
            case DOWN:
                return 2;
            case FIRE:
                return 32;
            }
            return 0x10;
        }
    }

    public static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);

    public static final Font hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);

    public static final String[] fireKeyLabels = { "5 / 0" };

    public static final String[] keyLabels = { "2", "8", "4", "6", "1", "3", "7", "9" };

    public static final String[] dirKeyLabels = { "2", "8", "4", "6" };

    public static int maxLevel;

    public static int speedLevel;

    public static boolean soundEnabled;

    private static Player[] midiPlayers;

    private static Player currentMidi;

    private static Player[] sfxPlayers;

    private static Player currentSfx;

    private static int platformId;

    static {
        maxLevel = 6;
        speedLevel = 4;
        soundEnabled = true;
        // Matches the lowercased microedition.platform property to pick a platform id. One match
        // lowers speedLevel to 1 and maxLevel to 3, and another turns soundEnabled off so loadSfx
        // does nothing; with no property or no match, platformId stays 0.
        String platform = System.getProperty("microedition.platform");
        if (platform != null) {
            platform = platform.trim().toLowerCase();
            if (platform.indexOf("NokiaN-Gage".toLowerCase()) != -1) {
                platformId = 2;
                speedLevel = 1;
                maxLevel = 3;
            } else if (platform.indexOf("6630") != -1)
                platformId = 4;
            else if (platform.indexOf("6680") != -1)
                platformId = 1;
            else if (platform.indexOf("6260") != -1
                    || platform.indexOf("3230") != -1) {
                soundEnabled = false;
                platformId = 0;
            }
        } else
            platformId = 0;
    }
}
