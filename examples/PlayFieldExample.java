import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import com.torneza.gameui.AnimatedSprite;
import com.torneza.gameui.DebugPlayField;
import com.torneza.gameui.SpotSprite;
import com.torneza.gameui.Sprite;
import com.torneza.gameui.SpriteCollisionManager;
import com.torneza.gameui.SpriteCounter;

/**
 * A spot bouncing between the border and an animated sprite, with a counter of its collisions.
 * Build first (mvn -B package), then: java -cp target/classes examples/PlayFieldExample.java
 */
public class PlayFieldExample {
	public static void main(String[] args) throws Exception {
		DebugPlayField field = new DebugPlayField(new SpriteCollisionManager(50), 400, 300);

		// A sheet of four 40x40 frames: a circle that grows
		BufferedImage sheet = new BufferedImage(160, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics g = sheet.getGraphics();
		for (int i = 0; i < 4; i++) {
			g.setColor(new Color(60 * i, 120, 255 - 60 * i));
			// Each circle is centred in its 40 px cell: the left edge is 14 - 4i and the diameter
			// 12 + 8i, so i = 3 gives a diameter of 36 starting at 2.
			g.fillOval(i * 40 + 14 - 4 * i, 14 - 4 * i, 12 + 8 * i, 12 + 8 * i);
		}
		g.dispose();
		// Four columns in one row. The last argument plays the part that AnimationTest calls the
		// frequence.
		AnimatedSprite target = new AnimatedSprite(sheet, 4, 1, 4);
		target.setPosition(300, 130);
		field.addSprite(target);

		SpriteCounter counter = new SpriteCounter(3);
		counter.setFont(new Font("Dialog", Font.BOLD, 24));
		counter.setPosition(320, 10);
		field.addSprite(counter);

		// The spot moves in its own tick() before field.tick, so the collision check inside
		// field.tick already sees the new position.
		var spot = new SpotSprite(30, 30) {
			int dx = 6;

			public void tick() {
				setPosition(getX() + dx, getY());
			}

			protected void collisionWith(Sprite other) {
				counter.addValue(1);
				// Off the left border go right; off the right border or the target go left
				dx = getX() < 0 ? Math.abs(dx) : -Math.abs(dx);
			}
		};
		spot.setPosition(20, 135);
		field.addSprite(spot);

		Frame frame = new Frame("PlayField example");
		frame.add(field);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);

		for (int tick = 0; ; tick++) {
			int current = tick;
			// Ticks run on the event dispatch thread, so moves and collisions never overlap a
			// paint. Waiting lets one tick finish before the next starts.
			EventQueue.invokeAndWait(() -> {
				spot.tick();
				field.tick(current);
			});
			Thread.sleep(40);
		}
	}
}
