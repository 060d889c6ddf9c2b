/*
 * A PlayField that, after normal painting, overlays both managers' debug drawings, a
 * frames-per-second figure and the sprite count.
 */
package com.torneza.gameui;

import java.awt.Color;
import java.awt.Graphics;

public class DebugPlayField extends PlayField {
 private long baseTime = 0;
 private int currentFrame = 0;
 private int frameCount = 0;
 
 public DebugPlayField(CollisionManager collisionManager, DisplayManager displayManager, int width, int height) {
  super(collisionManager, displayManager, width, height);
 }

 public DebugPlayField(CollisionManager collisionManager) {
  super(collisionManager);
 }

 public DebugPlayField(DisplayManager displayManager) {
  super(displayManager);
 }

 public DebugPlayField(int width, int height) {
  super(width, height);
 }
 
 public DebugPlayField(CollisionManager collisionManager, int width, int height) {
  super(collisionManager, width, height);
 }

 public DebugPlayField(DisplayManager displayManager, int width, int height) {
  super(displayManager, width, height);
 }

 public DebugPlayField() {
  super();
 }

 public void paintPlayField(Graphics g) {
  super.paintPlayField(g);
 }

 /**
  * The overlays follow super.paint so they are drawn on top of the scene.
  */
 public void paint(Graphics g) {
  super.paint(g);

  getCollisionManager().drawDebug(g);
  getDisplayManager().drawDebug(g);

  // Each paint counts a frame; once 1000 ms have passed since baseTime the count becomes
  // frameCount and restarts, so the figure shown is the last second's frames. Because baseTime
  // starts at 0, the first paint already publishes 1.
  long cTime = System.currentTimeMillis();
  currentFrame++;
  if (cTime - baseTime >= 1000) {
   frameCount = currentFrame;
   currentFrame = 0;
   baseTime = cTime;
  }
  
  g.setColor(Color.black);
  g.drawString(frameCount + " fps", 20, 20);
  g.setColor(Color.red);
  g.drawString(frameCount + " fps", 20, 40);
  g.setColor(Color.white);
  g.drawString(frameCount + " fps", 20, 60);
  
  g.setColor(Color.black);
  g.drawString("nb Sprites : " + getSpriteCount(), 20, 80);
  g.setColor(Color.red);
  g.drawString("nb Sprites : " + getSpriteCount(), 20, 100);
  g.setColor(Color.white);
  g.drawString("nb Sprites : " + getSpriteCount(), 20, 120);
 }
}
