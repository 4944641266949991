/*
 * Draws one frame of the game scene and holds helpers that load images and animations and restart
 * a level. paint fills the background, then draws the shared object list in layer passes 1, 2, 4
 * and 8, slotting the actor in after the pass that matches its layer, and finishes with the aim
 * line while aiming. Each object goes through GameObject.render to drawSprite, which chooses how
 * to draw it by type and state. As it draws, drawSprite advances blink and animation counters and,
 * for the ball, changes the actor's appear and vanish flags. nextLevel restarts the level and
 * resets the princess animation.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer
{

    public int width;

    public int height;

    public Game game;

    public Animation ballAnimation;

    public SceneRenderer(Game g)
    {
        this.width = 176;
        this.height = 208;
        this.game = g;
    }

    /**
     * Main rendering method - renders the entire game scene in layer order
     */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, this.width, this.height);
        paintBackground(g, game.offsetX, game.offsetY);
        paintLayer2(g, game.offsetX, game.offsetY);
        // The actor is drawn only when its layer is 2, 4 or 8, directly after that layer's
        // objects, so higher layers cover it.
        if (game.actor.layer == 2)
        {
            paintActor(g, game.offsetX, game.offsetY);
        }
        paintLayer4(g, game.offsetX, game.offsetY);
        if (game.actor.layer == 4)
        {
            paintActor(g, game.offsetX, game.offsetY);
        }
        paintLayer8(g, game.offsetX, game.offsetY);
        if (game.actor.layer == 8)
        {
            paintActor(g, game.offsetX, game.offsetY);
        }
        if (game.progress.aiming)
        {
            paintAimLine(g, game.offsetX, game.offsetY);
        }
    }

    /**
     * Renders layer 2 objects and, when visible, the overlay
     */
    private void paintLayer2(Graphics g, int xOffset, int yOffset)
    {
        g.setClip(0, 0, 176, 208);

        for (int i = 0; i < game.objects.length; i++)
        {
            GameObject sprite;
            // Empty slots and objects with id -1 are skipped in every pass.
            if ((sprite = game.objects[i]) != null && sprite.id != -1 && sprite.layer == 2)
            {
                sprite.render(g, xOffset, yOffset);
            }
        }

        // The overlay is drawn after the layer 2 objects and before an actor on layer 2.
        if (game.overlayVisible)
        {
            g.setClip(0, 0, 176, 208);
            game.overlay.paint(g, game.offsetX, game.offsetY);
        }
    }

    /**
     * Renders the aiming line from the actor
     */
    private void paintAimLine(Graphics g, int offsetX, int offsetY)
    {
        // The line starts 5 pixels right of and below the actor's position and runs along the aim
        // vector converted by MathUtil.toPixels; offsets are added last so that the line scrolls
        // with the scene.
        int startX = game.actor.x + 5;
        int startY = game.actor.y + 5;
        int endX = startX + MathUtil.toPixels(game.aim.dx);
        int endY = startY + MathUtil.toPixels(game.aim.dy);
        g.setColor(65535);
        g.drawLine(startX + offsetX, startY + offsetY, endX + offsetX, endY + offsetY);
    }

    /**
     * Renders layer 4 objects
     */
    private void paintLayer4(Graphics g, int xOffset, int yOffset)
    {
        for (int i = 0; i < game.objects.length; i++)
        {
            GameObject sprite;
            if ((sprite = game.objects[i]) != null && sprite.id != -1 && sprite.layer == 4)
            {
                sprite.render(g, xOffset, yOffset);
            }
        }

    }

    /**
     * Renders layer 8 objects
     */
    private void paintLayer8(Graphics g, int xOffset, int yOffset)
    {
        for (int i = 0; i < game.objects.length; i++)
        {
            GameObject sprite;
            if ((sprite = game.objects[i]) != null && sprite.id != -1 && sprite.layer == 8)
            {
                sprite.render(g, xOffset, yOffset);
            }
        }

    }

    /**
     * Clears the screen and renders layer 1 objects
     */
    private void paintBackground(Graphics g, int xOffset, int yOffset)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(4472108);
        // Filling the whole area first erases the previous frame, since the layer passes draw only
        // where objects are.
        g.fillRect(0, 0, 176, 208);

        for (int i = 0; i < game.objects.length; i++)
        {
            GameObject sprite;
            if ((sprite = game.objects[i]) != null && sprite.id != -1 && sprite.layer == 1)
            {
                sprite.render(g, xOffset, yOffset);
            }
        }

    }

    /**
     * Renders the actor if it is visible
     */
    private void paintActor(Graphics g, int xOffset, int yOffset)
    {
        Actor actor;
        if ((actor = game.actor) != null)
        {
            if (actor.visible)
            {
                actor.paint(g, xOffset, yOffset);
            }
        }
    }

    /**
     * Main sprite rendering method that handles all sprite types and states
     */
    public final boolean drawSprite(GameObject sprite, Graphics g, int xOffset, int yOffset)
    {
        // The clip is reset because the half-image branch below narrows it.
        g.setClip(0, 0, 176, 208);

        // A missing image ends drawing, except for a ball when ballAnimation is loaded, which
        // draws from its own animation.
        if (sprite.image == null && (ballAnimation == null || sprite.type != 7))
        {
            return false;
        }

        switch (sprite.type)
        {
            case 12:
                if (sprite.animation != null)
                {
                    // hit records whether this paint reported true, and each true result raises
                    // hitCount. Once hitLimit is reached, the sprite moves to nextFrame, or back
                    // to previousFrame, with no limit. After setFrame(4, 2, 5), frame 4 shows
                    // until paint reports true twice, then frame 5 stays.
                    sprite.hit = sprite.animation.paint(g, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0));
                    if (sprite.hit)
                    {
                        sprite.hitCount++;
                        if (sprite.hitLimit != -1 && sprite.hitCount >= sprite.hitLimit)
                        {
                            if (sprite.nextFrame != -1)
                            {
                                sprite.setFrame(sprite.nextFrame, -1, -1);
                            }
                            else
                            {
                                sprite.setFrame(sprite.previousFrame, -1, -1);
                            }
                        }
                        // Keeps the counter below 100 when no limit is set.
                        if (sprite.hitCount >= 100)
                        {
                            sprite.hitCount = 0;
                        }
                    }
                }
                break;

            case 5:
            case 4:
            case 11:
                // The image holds two halves side by side, and a clip one half wide shows one of
                // them. Type 4 appears at x, with the left half in state 0 and the right half in
                // state 1. Types 5 and 11 appear one half-width further right, with the right half
                // in state 0 and the left half in state 1. Other states draw nothing.
                int width = sprite.image.getWidth() / 2;
                int height = sprite.image.getHeight();
                if (sprite.state == 0)
                {
                    if (sprite.type == 4)
                    {
                        g.setClip(Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), width, height);
                        g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                    }
                    else
                    {
                        g.setClip(Game.toScreen(sprite.x + xOffset + width, 0), Game.toScreen(sprite.y + yOffset, 0), width, height);
                        g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                    }
                }
                else if (sprite.state == 1)
                {
                    if (sprite.type == 4)
                    {
                        g.setClip(Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), width, height);
                        g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset - width, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                    }
                    else
                    {
                        g.setClip(Game.toScreen(sprite.x + xOffset + width, 0), Game.toScreen(sprite.y + yOffset, 0), width, height);
                        g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset + width, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                    }
                }
                break;

            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                // Target types draw steadily in state 3 and through drawFrame in states 4 to 7,
                // which also advances their blink state; other states draw nothing.
                if (sprite.state == 3)
                {
                    g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                }
                else if (sprite.state == 4 || sprite.state == 5 || sprite.state == 6 || sprite.state == 7)
                {
                    sprite.drawFrame(g, xOffset, yOffset);
                }
                break;

            case 7:
                g.setClip(0, 0, 176, 208);
                if (ballAnimation != null)
                {
                    // Without an active effect, the ball plays animation 0 at its own position;
                    // this is the only path on which drawSprite can return true.
                    if (!game.actor.effectActive)
                    {
                        ballAnimation.setAnimation(0);
                        return ballAnimation.paint(g, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0));
                    }

                    // During an effect, the ball is drawn at the actor's effect position. A
                    // finished appear clears appearing, and a finished vanish clears vanishing and
                    // sets vanished. With neither flag set, nothing is drawn.
                    if (game.actor.appearing)
                    {
                        boolean finished = ballAnimation.paint(g, Game.toScreen(game.actor.effectX + xOffset, 0), Game.toScreen(game.actor.effectY + yOffset, 0));
                        if (finished)
                        {
                            game.actor.appearing = false;
                        }
                    }
                    else if (game.actor.vanishing)
                    {
                        boolean finished = ballAnimation.paint(g, Game.toScreen(game.actor.effectX + xOffset, 0), Game.toScreen(game.actor.effectY + yOffset, 0));
                        if (finished)
                        {
                            game.actor.vanishing = false;
                            game.actor.vanished = true;
                        }
                    }
                }
                break;

            default:
                g.drawImage(sprite.image, Game.toScreen(sprite.x + xOffset, 0), Game.toScreen(sprite.y + yOffset, 0), 0);
                break;
        }

        return false;
    }

    /**
     * Loads an image resource into the image cache if not already present
     */
    public static final void loadImage(Hashtable imageCache, String filename)
    {
        // Images are cached by filename and never reloaded; on IOException no entry is added, so a
        // later call tries again.
        if (imageCache.containsKey(filename))
        {
            return;
        }

        try
        {
            imageCache.put(filename, Image.createImage("/res/" + filename));
        }
        catch (IOException e)
        {
            return;
        }
    }

    /**
     * Loads the ball animation resources
     */
    public final void loadBall()
    {
        ballAnimation = new Animation("/res/ball.dat", "/res/ball.png");
        // The actor receives the same Animation object, so changes made through either reference
        // apply to both.
        game.actor.ballAnimation = ballAnimation;
    }

    /**
     * Initializes an animation for a sprite from its definition file
     */
    public static final void initAnimation(GameObject sprite, String filename)
    {
        // The .dat name replaces everything from the first dot, so "hero.png" becomes
        // "/res/hero.dat"; a name with no dot makes substring throw. The animation reuses the
        // sprite's image.
        int dotIndex = filename.indexOf(".");
        String animFile = "/res/" + filename.substring(0, dotIndex) + ".dat";
        sprite.animation = new Animation(animFile, sprite.image);

        if (sprite.id == Game.PRINCESS)
        {
            sprite.animation.setAnimation(5);
        }

        // Allocating data makes later setFrame calls mirror each frame request into it.
        sprite.data = new int[4];
    }

    /**
     * Advances to the next level
     */
    public final void nextLevel()
    {
        // Both branches run the same steps; nothing happens only when fewer than 8 levels are
        // cleared and levelIndex is at or past the length of StringIds.LEVELS.
        if (game.progress.levelsCleared >= 8)
        {
            game.progress.startLevel(game.progress.levelIndex);
            game.levelActive = false;
            game.setMode(game.startMode);
            game.progress.levelStarted = true;

            GameObject princess;
            if ((princess = game.findObject(Game.PRINCESS)) != null)
            {
                // Frame 4 plays with a limit of two hits before switching to frame 5; drawSprite
                // counts those hits for type 12 objects.
                princess.setFrame(4, 2, 5);
            }
        }
        else if (game.progress.levelIndex < StringIds.LEVELS.length)
        {
            game.progress.startLevel(game.progress.levelIndex);
            game.levelActive = false;
            game.setMode(game.startMode);
            game.progress.levelStarted = true;

            GameObject princess;
            if ((princess = game.findObject(Game.PRINCESS)) != null)
            {
                princess.setFrame(4, 2, 5);
            }
        }
    }
}
