/*
 * Keeps a grid of cells over the playfield, each cell a Vector of the sprites whose collision area
 * overlaps it, so collision and hit tests only look at nearby sprites. validateSprite places a
 * sprite in its cells and queues it in checkSprites; invalidateSprite removes it, using the
 * sprite's current position, so it must run before the sprite moves. checkAllCollisions drains
 * that queue through checkCollision, which fires collision events for playfield edges and
 * overlapping sprites, while preCheckCollision fires pre-collision events whose false result acts
 * as a veto. Every grid operation does nothing until setPlayfield has built the cells.
 */
package com.torneza.gameui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * an implementation of the CollisionManager which use a grid to find spritemap
 */
public class SpriteCollisionManager implements CollisionManager {
	/**
	 * Side of one square cell in pixels; cell (i, j) covers x from i*step up to (i+1)*step, and y
	 * likewise.
	 */
	private int collisionStep;
	private PlayField playfield;
	/**
	 * Indexed [column][row]; null whenever no playfield is set.
	 */
	private Vector[][] playfieldCells = null;
	/**
	 * Sprites validated since the last checkAllCollisions pass, stored as both key and value so
	 * each appears at most once.
	 */
	private Hashtable checkSprites = new Hashtable();
	
	/**
	 * Create a CollisionManager using a grid to map mapping collision area
	 * @param collisionStep the size of each cells of the grid
	 */
	public SpriteCollisionManager(int collisionStep){
		setCollisionStep(collisionStep);
	}
	
	/**
	 * @see CollisionManager#getCollisionStep()
	 */
	public int getCollisionStep(){ return collisionStep; }
	/**
	 * @see CollisionManager#setCollisionStep(int)
	 */
	public void setCollisionStep(int pCollisionStep){ 
		// The step starts at 0, so a step of 0 changes nothing. With no playfield set, the new
		// value is only stored. Cells of the old size are dropped and the playfield's sprites placed
		// again, without queueing them for a collision check.
		if(collisionStep != pCollisionStep){
			collisionStep = pCollisionStep;
			// With the grid cleared, playfieldSizeChanged builds a fresh grid of empty cells
			// instead of copying cells of the old size.
			playfieldCells = null;
			playfieldSizeChanged(); 
			Hashtable queued = checkSprites;
			// Only sprites whose isValidate is true are placed in the grid again.
			for(int i=0; playfieldCells != null && i<getPlayfield().getSpriteCount(); i++){
				if(getPlayfield().getSprite(i).isValidate())
					validateSprite(getPlayfield().getSprite(i));
			}
			checkSprites = queued;
		}
	}
	/**
	 * @see CollisionManager#getPlayfield()
	 */
	public PlayField getPlayfield(){ return playfield; }
	/**
	 * @see CollisionManager#setPlayfield(PlayField)
	 */
	public void setPlayfield(PlayField playfield){
		// Setting the same playfield again keeps the existing grid and its contents.
		if(playfield != this.playfield){
			this.playfield = playfield;
			// Without a grid, later validate, invalidate and collision calls do nothing until a
			// playfield is set.
			if(playfield == null)
				playfieldCells = null;
			else
				playfieldSizeChanged();
		}
	}
	/**
	 * @see CollisionManager#playfieldSizeChanged()
	 */
	public void playfieldSizeChanged() {
		if(getPlayfield() != null){
			// The grid rounds up so the last column covers the right edge, e.g. width 100 with
			// step 32 gives ceil(3.125) = 4 columns.
			int width = (int)Math.ceil((double)getPlayfield().getPreferredWidth() / getCollisionStep());
			int height = (int)Math.ceil((double)getPlayfield().getPreferredHeight() / getCollisionStep());
			
			if(playfieldCells == null){
				playfieldCells = new Vector[width][height];
				reset();
			} else if(playfieldCells.length != width || playfieldCells[0].length != height){
				// On resize, cells whose indices exist in both sizes keep their sprites, new cells
				// start empty and cells outside the new size are dropped; going from 4x3 to 5x2
				// keeps rows 0-1 of columns 0-3 and adds two empty cells in column 4.
				Vector[][] newPlayfieldCells = new Vector[width][height];
				
				int i=0;
				for(i=0; i<width && i<playfieldCells.length; i++){
					int j;
					for(j=0; j<height && j<playfieldCells[i].length; j++){
						newPlayfieldCells[i][j] = playfieldCells[i][j];
					}
					// j stops at the old column height, so the rest of this column is filled with
					// empty cells.
					while(j<height)
						newPlayfieldCells[i][j++] = new Vector();
				}
				// i continues from the first column the old grid did not have.
				while(i<width){
					for(int j=0;j<height;j++){
						newPlayfieldCells[i][j] = new Vector();
					}
					i++;
				}
				playfieldCells = newPlayfieldCells;
			}
		}
	}
	/**
	 * @see CollisionManager#reset()
	 */
	public void reset() {
		// Empties every cell but leaves the check queue alone; it needs a built grid and throws
		// NullPointerException if none exists.
		for(int i=0; i<playfieldCells.length; i++){
			for(int j=0; j<playfieldCells[i].length; j++){
				playfieldCells[i][j] = new Vector();
			}
		}
	}
	/**
	 * @see CollisionManager#addSprite(Sprite)
	 */
	public void addSprite(Sprite sprite){}
	/**
	 * @see CollisionManager#removeSprite(Sprite)
	 */
	public void removeSprite(Sprite sprite){
		// Only drops a pending check; the sprite's grid entries are removed by invalidateSprite.
		checkSprites.remove(sprite);
	}
	/**
	 * @see CollisionManager#invalidateSprite(Sprite)
	 */
	public void invalidateSprite(Sprite sprite) {
		// Uses the outermost wrapper, the same object validateSprite stored, so removeElement can
		// find it.
		sprite = sprite.getFinalWrapper();
		if(playfieldCells != null && this.getPlayfield() != null 
					&& !sprite.isBackgroundSprite()){
			// x and y are the collision area's top-left corner clamped to 0, while w and h hold
			// its right and bottom edges, not its size, clamped to the playfield size; x=50, width
			// 20 and no offsets give w=70.
			int x = Math.max(sprite.getX() + sprite.getLeftCollisionOffset(), 0);
			int y = Math.max(sprite.getY() + sprite.getTopCollisionOffset(), 0);
			int w = Math.min(x + sprite.getWidth() - sprite.getRightCollisionOffset() -
								sprite.getLeftCollisionOffset(), getPlayfield().getPreferredWidth());
			int h = Math.min(y + sprite.getHeight() - sprite.getBottomCollisionOffset() -
					sprite.getTopCollisionOffset(), getPlayfield().getPreferredHeight());
			// An area entirely off the right or bottom, or ending at or before 0, covers no cell.
			if(x < getPlayfield().getPreferredWidth() && y < getPlayfield().getPreferredHeight() && w > 0 && h > 0){
				// Calculate the grid cells covered by the collision area of the sprite
				int leftCell   = (int)Math.floor((double)x / getCollisionStep());
				int topCell    = (int)Math.floor((double)y / getCollisionStep());
				// Right and bottom cells are exclusive bounds: with step 32, w=70 gives ceil(2.19)
				// = 3, covering columns 1 and 2 for x=50, and an edge exactly at 64 stops before
				// column 2.
				int rightCell  = (int)Math.ceil((double)w / getCollisionStep());
				int bottomCell = (int)Math.ceil((double)h / getCollisionStep());
				for(int i=leftCell; i<rightCell &&  i<playfieldCells.length; i++){
					for(int j=topCell; j<bottomCell && j<playfieldCells[i].length; j++){
						playfieldCells[i][j].removeElement(sprite);
					}
				}
			}
		}
	}
	/**
	 * @see CollisionManager#validateSprite(Sprite)
	 */
	public void validateSprite(Sprite sprite) {
		// Stores the outermost wrapper so invalidateSprite and the collision checks see one object
		// per sprite.
		sprite = sprite.getFinalWrapper();
		if(playfieldCells != null && this.getPlayfield() != null && !sprite.isBackgroundSprite()){
			int x = Math.max(sprite.getX() + sprite.getLeftCollisionOffset(), 0);
			int y = Math.max(sprite.getY() + sprite.getTopCollisionOffset(), 0);
			int w = Math.min(x + sprite.getWidth() - sprite.getRightCollisionOffset() -
						sprite.getLeftCollisionOffset(), getPlayfield().getPreferredWidth());
			int h = Math.min(y + sprite.getHeight() - sprite.getBottomCollisionOffset() -
					sprite.getTopCollisionOffset(), getPlayfield().getPreferredHeight());
			if(x < getPlayfield().getPreferredWidth() && y < getPlayfield().getPreferredHeight() && w > 0 && h > 0){
				// Calculate the grid cells covered by the collision area of the sprite
				int leftCell   = (int)Math.floor((double)x / getCollisionStep());
				int topCell    = (int)Math.floor((double)y / getCollisionStep());
				int rightCell  = (int)Math.ceil((double)w / getCollisionStep());
				int bottomCell = (int)Math.ceil((double)h / getCollisionStep());
				// Same cell range as invalidateSprite at the same position; there is no duplicate
				// test, so validating twice without invalidating puts the sprite in those cells
				// twice.
				for(int i=leftCell; i<rightCell; i++){
					for(int j=topCell; j<bottomCell; j++){
						Vector cell = playfieldCells[i][j];
						// keep each cell sorted by decreasing sprite id
						int k=0;
						// Higher ids come first and a new sprite goes before existing equal ids:
						// inserting id 5 into [9, 5, 2] stops at index 1, giving [9, 5new, 5, 2].
						while(k < cell.size() && ((Sprite)cell.elementAt(k)).getId() > sprite.getId())
							k++;
						cell.insertElementAt(sprite, k);
					}
				}
			}
		}
		// The sprite is queued even when it is a background sprite, lies outside the playfield or
		// no grid exists.
		checkSprites.put(sprite, sprite);
	}
	/**
	 * @see CollisionManager#getSpriteAt(int, int)
	 */
	public Sprite getSpriteAt(int x, int y) {
		Sprite sprite = null;
		// Pixels map to a cell by floor division, e.g. x=70 with step 32 is column 2; the first
		// sprite in cell order, so the highest id, whose isSpriteAt accepts the point is returned.
		if(playfieldCells != null && x >= 0 && x < getPlayfield().getPreferredWidth() && y >= 0 && y < getPlayfield().getPreferredHeight()){
			int cellX = (int)Math.floor((double)x / getCollisionStep());
			int cellY = (int)Math.floor((double)y / getCollisionStep());
			Vector cell = playfieldCells[cellX][cellY];
			int i=0;
			while(i < cell.size() && sprite == null){
				Sprite current_sprite = (Sprite)cell.elementAt(i);
				// Cell membership only means the collision area overlaps the cell, so isSpriteAt
				// makes the exact test for the point.
				if(current_sprite != null && current_sprite.isSpriteAt(x, y))
					sprite = current_sprite;
				i++;
			}
		}
		return sprite;
	}
	/**
	 * @see CollisionManager#getSpriteAtCell(int, int)
	 */
	public Sprite getSpriteAtCell(int x, int y) {
		Sprite sprite = null;
		// Takes cell indices, not pixels, and returns the highest-id sprite in that cell without
		// testing any point.
		if(playfieldCells != null && x >= 0 && x < playfieldCells.length && y >= 0 && y < playfieldCells[x].length){
			Vector cell = playfieldCells[x][y];
			if(cell.size() > 0)
				sprite = (Sprite)cell.firstElement();
		}
		return sprite;
	}
	/**
	 * @see CollisionManager#preCheckCollision(Sprite)
	 */
	public boolean preCheckCollision(Sprite sprite) {
		// Stays true unless a pre-collision listener returns false; that result is returned at
		// once.
		boolean ok = true;
		if(this.getPlayfield() != null && playfieldCells != null){
			int sprite_x       = sprite.getX() + sprite.getLeftCollisionOffset();
			int sprite_y       = sprite.getY() + sprite.getTopCollisionOffset();
			int sprite_width   = sprite.getWidth() - sprite.getRightCollisionOffset() - 
									sprite.getLeftCollisionOffset();
			int sprite_height  = sprite.getHeight() - sprite.getBottomCollisionOffset() -
									sprite.getTopCollisionOffset();
			int left           = sprite_x;
			int top            = sprite_y;
			
			// Each edge past the playfield fires an event with a null other sprite, then the edge
			// is clamped so the cell range stays inside the grid.
			if(left < 0){
				ok &= getPlayfield().firePreCollisionEvent(sprite, null);
				left = 0;
			}
			if(!ok)
				return ok;
			if(top < 0){
				ok &= getPlayfield().firePreCollisionEvent(sprite, null);
				top = 0;
			}
			if(!ok)
				return ok;
			// right is measured from the clamped left, so an area starting at -10 with width 40
			// spans 0 to 40.
			int right          = left + sprite_width;
			if(right > getPlayfield().getPreferredWidth()){
				ok &= getPlayfield().firePreCollisionEvent(sprite, null);
				right = getPlayfield().getPreferredWidth();
			}
			if(!ok)
				return ok;
			int bottom         = top + sprite_height;
			if(bottom > getPlayfield().getPreferredHeight()){
				ok &= getPlayfield().firePreCollisionEvent(sprite, null);
				bottom = getPlayfield().getPreferredHeight();
			}
			if(!ok)
				return ok;
			
			// An area lying wholly outside the playfield is not tested against other sprites and
			// is never vetoed here.
			if(right < 0 || bottom < 0 || 
					left > getPlayfield().getPreferredWidth() || top > getPlayfield().getPreferredHeight())
				return true;
			// Rechecked after every event, because a listener may veto, reparent the sprite or
			// make it a background sprite.
			boolean keepChecking = ok && !sprite.isBackgroundSprite() && sprite.getParent() == getPlayfield();
			if(keepChecking){
				int leftCell   = (int)Math.floor((double)left / getCollisionStep());
				int topCell    = (int)Math.floor((double)top / getCollisionStep());
				int rightCell  = (int)Math.ceil((double)right / getCollisionStep());
				int bottomCell = (int)Math.ceil((double)bottom / getCollisionStep());
				
				// A pair sharing several cells is met in each shared cell, so the event can fire
				// more than once for that pair.
				for(int i=leftCell; i<rightCell && keepChecking; i++) {
					for(int j=topCell; j<bottomCell && keepChecking; j++) {						
						Vector cell = playfieldCells[i][j];
						for(int k=0; k<cell.size() && keepChecking; k++){
							Sprite currentSprite = (Sprite)cell.elementAt(k);
							// Either sprite's checkCollision reporting a hit is enough.
							if(currentSprite != sprite && !currentSprite.isBackgroundSprite() && 
									(sprite.checkCollision(currentSprite) || 
									currentSprite.checkCollision(sprite))){
								ok &= getPlayfield().firePreCollisionEvent(sprite, currentSprite);
								keepChecking = ok && !sprite.isBackgroundSprite() && sprite.getParent() == getPlayfield();
							}
						}
					}
				}
			}
		}
		return ok;
	}
	/**
	 * @see CollisionManager#checkCollision(Sprite)
	 */
	public void checkCollision(Sprite sprite) {
		// Edge events here carry no veto; the edges are only clamped.
		if(this.getPlayfield() != null && playfieldCells != null && sprite.isValidate()){
			int left           = sprite.getX() + sprite.getLeftCollisionOffset(); 
			if(left < 0){
				getPlayfield().fireCollisionEvent(sprite, null);
				left = 0;
			}
			int top            = sprite.getY() + sprite.getTopCollisionOffset();
			if(top < 0){
				getPlayfield().fireCollisionEvent(sprite, null);
				top = 0;
			}
			int right          = left + sprite.getWidth() - 
									sprite.getRightCollisionOffset() - sprite.getLeftCollisionOffset();
			if(right > getPlayfield().getPreferredWidth()){
				getPlayfield().fireCollisionEvent(sprite, null);
				right = getPlayfield().getPreferredWidth();
			}
			int bottom         = top + sprite.getHeight() - 
									sprite.getBottomCollisionOffset() - sprite.getTopCollisionOffset();
			if(bottom > getPlayfield().getPreferredHeight()){
				getPlayfield().fireCollisionEvent(sprite, null);
				bottom = getPlayfield().getPreferredHeight();
			}
			if(right < 0 || bottom < 0 || 
					left > getPlayfield().getPreferredWidth() || top > getPlayfield().getPreferredHeight())
				return;
			// A sprite queued again during the current pass, such as one a listener moved and
			// revalidated, stops here and is checked at its new position in the next pass.
			boolean keepChecking = checkSprites.get(sprite) == null && !sprite.isBackgroundSprite() && sprite.getParent() == getPlayfield();
			
			if(keepChecking){
				int leftCell   = (int)Math.floor((double)left / getCollisionStep());
				int topCell    = (int)Math.floor((double)top / getCollisionStep());
				int rightCell  = (int)Math.ceil((double)right / getCollisionStep());
				int bottomCell = (int)Math.ceil((double)bottom / getCollisionStep());
				
				for(int i=leftCell; i<rightCell && keepChecking; i++){
					for(int j=topCell; j<bottomCell && keepChecking; j++){						
						Vector cell =playfieldCells[i][j];
						for(int k=0; k<cell.size() && keepChecking; k++){
							Sprite currentSprite = (Sprite)cell.elementAt(k);
							if(currentSprite != sprite && !currentSprite.isBackgroundSprite() && 
									(sprite.checkCollision(currentSprite) || 
									currentSprite.checkCollision(sprite))){
								getPlayfield().fireCollisionEvent(sprite, currentSprite);
								keepChecking = checkSprites.get(sprite) == null && !sprite.isBackgroundSprite() && sprite.getParent() == getPlayfield();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * @see CollisionManager#checkAllCollisions()
	 */
	public void checkAllCollisions() {
		// Each pass swaps in a fresh queue, so sprites revalidated by listeners are checked in the
		// next pass; after five passes any still queued wait for the next call.
		int level=0;
		while(!checkSprites.isEmpty() && level < 5){
			Enumeration keys = checkSprites.keys();
			checkSprites = new Hashtable(); 
			while(keys.hasMoreElements()){
				Sprite sprite = (Sprite)keys.nextElement();
				// Sprites taken off this playfield since they were queued are skipped.
				if(sprite.getParent() == getPlayfield()){
					checkCollision(sprite);
				}
			}
			level++;
		}
	}
	
	/**
	 * @see CollisionManager#drawDebug(Graphics)
	 */
	public void drawDebug(Graphics g) {
		// Draws light gray grid lines, cyan or pink collision rectangles for background or other
		// sprites, and a red cross over each non-empty cell, all shifted by the playfield's scroll
		// offsets.
		if(getPlayfield() != null && playfieldCells != null){
			Dimension dim = getPlayfield().getSize();
			g.setColor(Color.lightGray);
			// Java's % keeps the sign of the dividend: xOffset 40 with step 32 gives -8, so the
			// next line drawn is at 24, which is 64 - 40.
			int i=-getPlayfield().getXOffset() % getCollisionStep();
			while(i<dim.width){
				g.drawLine(i,0,i,dim.height);
				i+= getCollisionStep();
			}
			i=-getPlayfield().getYOffset() % getCollisionStep();
			while(i<dim.height){
				g.drawLine(0,i, dim.width, i);
				i+= getCollisionStep();
			}
			for(i=0;i<getPlayfield().getSpriteCount(); i++){
				Sprite spr = getPlayfield().getSprite(i);
				if(spr.isBackgroundSprite())
					g.setColor(Color.cyan);
				else
					g.setColor(Color.pink);
				// Width and height are reduced by 1 because drawRect covers one more pixel than
				// its width and height.
				g.drawRect(spr.getX() + spr.getLeftCollisionOffset() -  getPlayfield().getXOffset(), 
						spr.getY() + spr.getTopCollisionOffset()  -  getPlayfield().getYOffset(),
						spr.getWidth() - spr.getRightCollisionOffset() - spr.getLeftCollisionOffset() - 1, 
						spr.getHeight() - spr.getBottomCollisionOffset() - spr.getTopCollisionOffset() - 1);
			}
			g.setColor(Color.red);
			for(i=0; i<playfieldCells.length; i++){
				for(int j=0; j<playfieldCells[i].length; j++){
					if(playfieldCells[i][j].size() > 0){
						// The two diagonals of the cell in screen coordinates form the cross.
						g.drawLine(i * getCollisionStep() -  getPlayfield().getXOffset(), j * getCollisionStep()  -  getPlayfield().getYOffset(), (i+1) * getCollisionStep() -  getPlayfield().getXOffset(), (j+1) * getCollisionStep()  -  getPlayfield().getYOffset());
						g.drawLine(i * getCollisionStep() -  getPlayfield().getXOffset(), (j+1) * getCollisionStep()  -  getPlayfield().getYOffset(), (i+1) * getCollisionStep() -  getPlayfield().getXOffset(), j * getCollisionStep()  -  getPlayfield().getYOffset());
					}
				}
			}
		}
	}
}
