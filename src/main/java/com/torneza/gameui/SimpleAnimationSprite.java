package com.torneza.gameui;

import java.awt.Image;

/**
 * <p>The animation sprite for simple movies. When its parent is set to the null
 * it become to the idle state (not the cycled animation state). Also it is
 * idle after done all animation sycles. This sprit is good for particular
 * sprite like shot, explode or bonus jump-up.</p>
*/
public class SimpleAnimationSprite extends AnimatedSprite
{
  /**
   * Starts true, so a sprite that has never been placed on a play field reports its animation as
   * ended until resetAnimation clears the flag.
   */
  private boolean sequenceEnded = true;
  private int cycles = 1;
  private int doneCycles = 0;

  /**
   * <p>Create simple animation sprite with number of playing animation cycles
   * equals to 1</p>
   *
   * @param anim_image  the animation image
   * @param frame_width the animation frame width
   * @param frame_heigth the animation frame height
   * @param frequence the animation frequence
   */
  public SimpleAnimationSprite(Image anim_image, int frame_width, int frame_heigth, int frequence)
  {
    this(anim_image, frame_width, frame_heigth, frequence, 1);
  }

  /**
   * <p>Create simple animation sprite with specified number or cycles of
   * animation playing</p>
   *
   * @param anim_image  the animation image
   * @param frame_width the animation frame width
   * @param frame_heigth the animation frame height
   * @param frequence the animation frequence
   * @param cycles the number of cycles that this animation should be perfomed
   */
  public SimpleAnimationSprite(Image anim_image, int frame_width, int frame_heigth, int frequence, int cycles)
  {
    super(anim_image, anim_image.getWidth(null) / frame_width, anim_image.getHeight(null) / frame_heigth, frequence);
    // Looping is switched off so that each finished pass reaches sequenceEnded, which counts the
    // cycles itself.
    setSequenceLoop(false);
    setCycles(cycles);
  }

  /**
   * <p>Sets number of cycles the animation should played</p>
   *
   * @param cycles - the number of cycles
   */
  public void setCycles(int cycles)
  {
    this.cycles = cycles;
  }

  /**
   * <p>Gets the number of cycles the current animation should be performed</p>
   *
   * @return  the number of cycles of animation
   */
  public int getCycles()
  {
    return cycles;
  }

  /**
   * <p>Sets number of currently done animation cycles</p>
   *
   * @param cycles   the number of done animation cycles
   */
  public void setDoneCycles(int cycles)
  {
    this.doneCycles = cycles;
  }

  /**
   * <p>Gets the number of current done animation cycles</p>
   *
   * @return the number of done animation cycles
   */
  public int getDoneCycles()
  {
    return doneCycles;
  }

  /**
   * <p>States if the animation ends its play</p>
   *
   * @return <code>true</code> if the animation is ended, <code>false</code> - otherwise
   */
  public boolean isSequenceEnded()
  {
    return sequenceEnded;
  }

  protected void setParent(PlayField play_field)
  {
    // The base call runs first, so the new parent is in place before the animation restarts.
    super.setParent(play_field);
    if (play_field != null)
    {
      // Each time the sprite is added to a play field it restarts from frame 0 with no cycles
      // done, so a reused sprite replays every cycle.
      resetAnimation();
      setDoneCycles(0);
    }
    else
    {
      sequenceEnded = true;
    }
  }

  /**
   * Runs at the end of each pass. With cycles = 3, passes 1 and 2 restart the animation and the
   * third leaves it ended. A cycle count of 0 or less ends after the first pass.
   */
  protected void sequenceEnded()
  {
    setDoneCycles(getDoneCycles() + 1);
    if (getDoneCycles() < getCycles())
      resetAnimation();
    else
    {
      // Without a parent the flag is left alone, because setParent(null) has already set it.
      if (getParent() != null)
      {
        sequenceEnded = true;
      }
    }
  }

  /**
   * <p>Resets the current animation play to the initial state</p>
   */
  public void resetAnimation()
  {
    setCurrentPictureNumber(0);
    // Reloads the tick countdown along with the frame number, so both restart together.
    setCurrentRemindTick(getFrequence());
    sequenceEnded = false;
  }
}
