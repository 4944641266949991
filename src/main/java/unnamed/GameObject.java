/*
 * Holds one scene object's identity, type, position, draw layer, image and optional animation,
 * plus a small state machine that makes the object blink or flash. SceneRenderer.drawSprite
 * reaches it through render and chooses how to draw it by type. For types 13 to 41 in states 4 to
 * 7 it calls drawFrame, which draws according to the blink flags and then calls update, so those
 * states advance one step per drawn frame. setFrame switches the animation and mirrors the request
 * into data when initAnimation has allocated it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameObject
{
    public int id;

    public byte type;

    public byte state;

    public byte previousState;

    public int x;

    public int y;

    /**
     * SceneRenderer draws layers 1, 2, 4 and 8 in separate passes; an object on any other layer is
     * not drawn by those passes.
     */
    public int layer;

    /**
     * Set by drawSprite for type 12 objects to the result of the last animation paint; hitCount
     * counts the true results.
     */
    public boolean hit;

    public int stateTicks;

    public Image image;

    public Animation animation;

    public int frame;

    public int previousFrame;

    public int nextFrame = -1;

    public int hitCount;

    /**
     * -1 means no limit, so the frame is kept; otherwise reaching the limit switches to nextFrame,
     * or to previousFrame when nextFrame is -1.
     */
    public int hitLimit = -1;

    public int stateCounter;

    public int maxCounter = 5;

    public int cycles;

    public boolean looping = true;

    public Game game;

    public int[] data;

    public GameObject(int id, byte type, Game g)
    {
        this.id = id;
        this.type = type;
        stateTicks = 0;
        game = g;
    }

    public GameObject(int id, byte type, Image image, Game g)
    {
        this.id = id;
        this.type = type;
        this.image = image;
        stateTicks = 0;
        game = g;
    }

    public final boolean isTarget()
    {
        if (type >= 13 && type <= 41)
        {
            return true;
        }
        return false;
    }

    public final void setState(byte newState)
    {
        // Returning early keeps the counters running when the current state is requested again,
        // and stops previousState being overwritten with the current state, which state 5 needs in
        // order to return.
        if (this.state == newState)
        {
            return;
        }
        this.previousState = this.state;
        this.state = newState;
        this.stateCounter = 0;
        this.looping = true;
        this.cycles = 0;
    }

    public final void setPosition(int newX, int newY, int newLayer)
    {
        this.x = newX;
        this.y = newY;
        this.layer = newLayer;
    }

    public final boolean render(Graphics g, int cameraX, int cameraY)
    {
        g.setClip(0, 0, 176, 208);
        return this.game.renderer.drawSprite(this, g, cameraX, cameraY);
    }

    public final void update()
    {
        switch (this.state)
        {
            case 4:
            case 5:
                // States 4 and 5 ping-pong stateCounter: it climbs while looping, looping turns
                // false at the peak, the counter falls back to 0, then looping turns true again.
                // State 4 peaks at maxCounter, 5 by default, and never ends on its own.
                if (this.looping)
                {
                    if (this.state == 4)
                    {
                        if (this.stateCounter < this.maxCounter)
                        {
                            this.stateCounter++;
                        }
                        else
                        {
                            this.looping = false;
                        }
                    }
                    else if (this.state == 5)
                    {
                        if (this.stateCounter < 1)
                        {
                            this.stateCounter++;
                        }
                        else
                        {
                            // With a peak of 1, each round takes four ticks and cycles reaches k
                            // on tick 4k - 2, so the round that makes cycles 8 (tick 30) restores
                            // previousState.
                            this.looping = false;
                            cycles++;
                            if (cycles > 7)
                            {
                                this.setState(previousState);
                            }
                        }
                    }
                }
                else if (this.stateCounter > 0)
                {
                    this.stateCounter--;
                }
                else
                {
                    this.looping = true;
                }
                break;

            case 6:
                // Forcing looping keeps drawFrame drawing the image; the first tick raises the
                // counter to 1 and the second switches to state 2, since entering through setState
                // zeroes the counter.
                this.looping = true;
                if (this.stateCounter < 1)
                {
                    this.stateCounter++;
                }
                else
                {
                    this.setState((byte) 2);
                }
                break;

            case 7:
                if (this.looping)
                {
                    if (this.stateCounter < 1)
                    {
                        this.stateCounter++;
                    }
                    else
                    {
                        // Same four-tick round as state 5; cycles reaches 3 on tick 10 and the
                        // object settles in state 3, which drawSprite draws steadily.
                        this.looping = false;
                        cycles++;
                        if (cycles >= 3)
                        {
                            this.setState((byte) 3);
                        }
                    }
                }
                else if (this.stateCounter > 0)
                {
                    this.stateCounter--;
                }
                else
                {
                    this.looping = true;
                }
                break;

            default:
                break;
        }
    }

    public final void drawFrame(Graphics g, int screenX, int screenY)
    {
        if (this.state == 5)
        {
            // State 5 shows the image only while Game.hitBlinkOn is set, and state 4 only while
            // Game.blinkOn is set; states 6 and 7 show it during the climbing half of their round.
            if (Game.hitBlinkOn)
            {
                g.drawImage(this.image, Game.toScreen(this.x + screenX, 0), Game.toScreen(this.y + screenY, 0), 0);
            }
        }
        else if (this.state == 7 || this.state == 6)
        {
            if (this.looping)
            {
                g.drawImage(this.image, Game.toScreen(this.x + screenX, 0), Game.toScreen(this.y + screenY, 0), 0);
            }
        }
        else if (Game.blinkOn)
        {
            g.drawImage(this.image, Game.toScreen(this.x + screenX, 0), Game.toScreen(this.y + screenY, 0), 0);
        }
        // Update runs after drawing, so an object that drawSprite does not reach stops advancing.
        update();
    }

    public final void setFrame(int newFrame, int hitsNeeded, int nextAfterHit)
    {
        this.previousFrame = frame;
        this.frame = newFrame;
        if (animation != null)
        {
            this.animation.setAnimation(this.frame);
            this.animation.repeatCount = hitsNeeded;
            // hitCount restarts so that the limit counts from this switch; drawSprite passes -1,
            // -1 when a limit is reached, which clears both the limit and the follow-up frame.
            this.hitCount = 0;
            this.hitLimit = hitsNeeded;
            this.nextFrame = nextAfterHit;
        }
        if (data != null)
        {
            // data[3] is set to 1 on every call that finds data allocated.
            data[0] = newFrame;
            data[1] = hitsNeeded;
            data[2] = nextAfterHit;
            data[3] = 1;
        }
    }
}
