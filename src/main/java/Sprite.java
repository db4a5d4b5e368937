/*
 * Holds one game object's position, velocity, direction, animation frames and flag bits, and
 * moves, animates, culls and draws it. World coordinates are scaled to three quarters on screen (x
 * - (x >> 2)). Flag 128 hides the sprite from drawing, animation and edge bouncing, and
 * checkBounds sets flag 64 when the sprite is hidden or outside the view. setAnimation takes
 * velocity from the shared velocityTable for the current direction, which decelerate then damps
 * and bounceInBounds applies.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {

	public final boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public final boolean isMoving() {

		return velX != 0 || velY != 0;
	}

	/**
	 * Returns 4 for left or 8 for right, ORed with 1 for up or 2 for down, the same bits
	 * keyToAction uses; for example, a target up and to the right gives 9.
	 */
	public final int directionTo(int tx, int ty) {

		int dir = 0;

		if (posX != tx) {
			if (tx < posX)
				dir = 4;
			else if (tx > posX)
				dir = 8;
		}
		
		if (posY != ty) {
			if (ty < posY)
				dir |= 1;
			else if (ty > posY)
				dir |= 2;
		}
		return dir;
	}

	public final boolean isOnScreen(int camX, int camY) {
		// A world x of 400 appears at screen x 300. The sprite counts as on screen only when it
		// lies at least 12 pixels inside every edge of the 176x192 view.
		final int screenX = posX - (posX >> 2);
		final int screenY = posY - (posY >> 2);
		int diffX, diffY;
		if ((diffY = screenY - camY) < 12
				|| (diffY > 180)
				|| (diffX = screenX - camX) < 12
				|| (diffX > 164))
			return false;

		return true;
	}

	public final void checkBounds(int camX, int camY) {
		if (hasFlag(128)) {
			flags |= 0x40;
			return;
		}
		final int screenX = posX - (posX >> 2);
		final int screenY = posY - (posY >> 2);
		int diffX, diffY;

		if ((diffY = screenY - camY) < 0
				|| (diffY > 192)
				|| ((diffX = screenX - camX) < 0)
				|| (diffX > 176)) {
			flags |= 0x40;
			return;
		}
		// Clears flag 0x40 once the sprite is visible within the view.
		flags &= 0xFFFFFFBF;
	}

	public void advanceFrame() {
		if (hasFlag(128)) return;
		
		// A frame list ending in -1 loops back to its start, and one ending in -2 holds its last
		// frame; for example, {3, 4, -2} shows 3 and then 4 from then on.
		currentFrame = frames[frameIndex++];
		short next = frames[frameIndex];
		if (next == -1) {
			frameIndex = 0;
		} else if (next == -2)
			frameIndex--;
	}

	public final int distanceTo(int tx, int ty) {
		int diffX = posX - tx;
		int diffY = posY + offsetY - ty;
		
		return approxDistance(Math.abs(diffX), Math.abs(diffY));
	}

	/**
	 * Approximates sqrt(x² + y²) with shifts only; for example, 30 and 40 give hi 40 and lo 30, so
	 * dist is 55, and since 55 < 60 the result is 55 - 3 = 52, against an exact 50.
	 */
	private static int approxDistance(int absX, int absY) {
		final int hi = Math.max(absX, absY);
		final int lo = Math.min(absX, absY);
		
		int dist = hi + (lo >> 1);
		
		return (dist < (lo << 1)) ? dist - (lo >> 3) :
			(dist < (lo << 2) ? dist - (lo >> 2) : dist - (lo >> 2) - (lo >> 3));
	}

	public final void decelerate() {
		
		// Skipped while any sprite is controlled unless world flag 128 is set, and always skipped
		// under world flag 4; a stopped sprite loses flag 8.
		if (!World.worldHasFlag(128) && World.controlled != null) return;
		if (World.worldHasFlag(4)) return;

		if (velX == 0 && velY == 0) {
			flags &= 0xFFFFFFF7;
			return;
		}

		// Vertical motion with posY outside 48..1104 keeps its speed undamped.
		if (velY != 0 && (posY < 48 || posY > 1104))
			return;
		
		// While bounceCooldown is at least world.friction, speed is held and only the cooldown
		// counts down. Once it drops below, friction is cut to three quarters on each call, so 8
		// becomes 6.
		if (bounceCooldown != 0) {
			if (bounceCooldown >= world.friction) {
				if (bounceCooldown > 0) bounceCooldown--;
				return;
			}
			world.friction = (world.friction >> 1) + (world.friction >> 2);
		}

		int vel;
		if ((vel = velX) != 0) {
			if (vel < 0)
				vel++;
			else
				vel--;
			
			// Each axis moves one unit toward zero, but the final step to zero waits until
			// currentFrame is 0.
			if (vel == 0) {
				if (currentFrame == 0)
					velX = vel;
			} else {
				velX = vel;
			}
		}
		
		if ((vel = velY) != 0) {
			if (vel < 0)
				vel++;
			else
				vel--;
			if (vel == 0) {
				if (currentFrame == 0)
					velY = vel;
			} else {
				velY = vel;
			}
		}
		
		if (bounceCooldown > 0) bounceCooldown--;
	}

	public final void bounceInBounds(int padding) {

		if (hasFlag(128)) return;
		
		boolean bounced;
		// Clamps x to padding..640-padding and y to padding..1152-padding, then adds velocity.
		// Only the focus sprite rebounds, reversing velocity and mirroring direction (1 up-right
		// becomes 7 up-left); a vertical hit also cuts the cooldown, so 5 becomes 3.
		int limit = 640 - padding;

		if (posX > limit) {
			posX = limit;
			bounced = true;
		} else if (posX < padding) {
			posX = padding;
			bounced = true;
		} else
			bounced = false;
		
		if (bounced && world.focusSprite == this) {
			velX = -velX;
			direction = leftRightMirror[direction];
		}
		
		posX += velX;
		
		limit = 1152 - padding;
		if (posY > limit) {
			posY = limit;
			bounced = true;
		} else if (posY < padding) {
			posY = padding;
			bounced = true;
		} else
			bounced = false;
		
		if (bounced && world.focusSprite == this) {
			velY = -velY;
			direction = upDownMirror[direction];
			bounceCooldown -= (bounceCooldown >> 1);
		}
		
		posY += velY;
	}

	public void resetState() {
		bounceCooldown = 0;
		phase = 0;
		frameIndex = 0;
		velY = 0;
		velX = 0;
		offsetY = 0;
		offsetX = 0;
	}

	public final void draw(Graphics g, int camX, int camY) {
		final short w = images[0].width;
		final short h = images[0].height;
		if (hasFlag(128)) {
			return;
		}
		
		final int x = (posX + offsetX);
		final int y = (posY + offsetY);
		// Centers the image on the scaled position less the camera, and skips drawing when the
		// image lies fully outside the 176x192 view.
		final int drawX = (x - (x >> 2)) - (w >> 1) - camX;
		final int drawY = (y - (y >> 2)) - (h >> 1) - camY;
		if (drawX < -w || drawX >= 176 || drawY < -h
				|| drawY >= 192)
			return;
		
		images[currentFrame].drawClipped(g, drawX, drawY);
		
		world.drawSprite(images, drawX, drawY, currentFrame);
	}

	public final boolean tryMoveTo(final Probe probe) {

		checkBounds(Probe.camX, Probe.camY);
		if (hasFlag(64) || hasFlag(128))
			return false;
		
		// Returns false when the sprite is hidden or off screen, or when World.isWithin holds for
		// its distance to the probe; otherwise it stores this sprite's position as the probe's
		// hit.
		if (World.isWithin(0, World.distance(probe.x, probe.y, posX, posY)))
			return false;

		probe.hitX = posX;
		probe.hitY = posY;
		return true;
	}

	public final void setAnimation(short[][] anims, int index) {
		frames = anims[direction];
		// velocityTable holds an x,y velocity pair per direction, starting at index + 2*direction.
		velX = velocityTable[index + (direction << 1)];
		velY = velocityTable[index + (direction << 1) + 1];
	}

	public Sprite(World world, CachedImage[] images, int[] info, short[] frames) {

		this.world = world;
		this.frames = frames;
		this.images = images;
		if (info != null) {
			posX = info[0];
			posY = info[1];
			direction = currentFrame = info[2];
			flags = info[3];
		}
	}

	public World world;

	public static short[] velocityTable;

	public static final int[] leftRightMirror = { 0, 7, 6, 5, 4, 3, 2, 1 };

	public static final int[] upDownMirror = { 4, 3, 2, 1, 0, 7, 6, 5 };

	public int phase;

	public int posX;

	public int posY;

	public int velX;

	public int velY;

	public int frameIndex;

	public int direction;

	public int bounceCooldown;

	public int currentFrame;

	public int flags;

	public int offsetX;

	public int offsetY;

	public CachedImage[] images;

	public short[] frames;


}
