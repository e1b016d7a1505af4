/*
 * Opens a window that paints the grid of counts in BiCliqueWin.histogramMatrix. Each cell is
 * coloured from blue to red by its share of BiCliqueWin.maxHistogramValue and shows its count.
 * Axis numbers run from 1 up to MAX_HISTOGRAM_SIZE, and a gradient legend sits beside the grid.
 * The matrix is read again on every repaint, but the maximum is read only once, in the
 * constructor.
 */
package norrebex;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;

public class HistogramBiWin extends JFrame {

	static final long serialVersionUID = 548743L;

	private final int RECT_SIDE = 30;
	private final int Y_OFFSET = 20;
	private float maxValue = 100.0f;

	public HistogramBiWin() {
		setTitle("Biclique histogram");
		setSize(600, 550);
		setLocationRelativeTo(null);

		// Copied once, so a window already open keeps its scale when the shared maximum changes
		// later.
		maxValue = BiCliqueWin.maxHistogramValue;

		setVisible(true);
	}

	@Override
	public void paint(final Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;

		super.paint(g);
		for (int i = 0; i < BiCliqueWin.MAX_HISTOGRAM_SIZE; i++) {
			for (int j = 0; j < BiCliqueWin.MAX_HISTOGRAM_SIZE; j++) {

				// The matrix is indexed [row j][column i].
				final float count = BiCliqueWin.histogramMatrix[j][i];
				// With count 50 and a maximum of 200, the share is 0.25, which gives red 63 and
				// blue 192. A zero maximum yields infinity, clamped to 1, or NaN, which casts to 0
				// and shows blue.
				float percentage = count/maxValue;
				// clamp to the top of the colour scale
				if (percentage > 1.0f) {
					percentage = 1.0f;
				}
				final int colour_value = (int) (percentage*255.0f);
				final Color c = new Color(colour_value, 0, 255-colour_value);

				g2d.setColor(c);
				// Cell (i, j) has its top-left corner at ((i+1)*30, (j+1)*30+20): for example,
				// (0,0) is at (30,50), which leaves the first row and column free for the axis
				// labels.
				g2d.fillRect((i+1)*RECT_SIDE, (j+1)*RECT_SIDE+Y_OFFSET, 
						RECT_SIDE, RECT_SIDE);
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("Default", Font.PLAIN, 10));
				g2d.drawString(String.valueOf(BiCliqueWin.histogramMatrix[j][i]),
						(i+1)*RECT_SIDE+5, (j+1)*RECT_SIDE+Y_OFFSET+15);
			}
		}

		g2d.setFont(new Font("Default", Font.PLAIN, 10));
		for (int a = 0; a < BiCliqueWin.MAX_HISTOGRAM_SIZE; a++) {
			g2d.setColor(Color.BLACK);
			g2d.drawString(String.valueOf(a+1), 
					a*RECT_SIDE + RECT_SIDE/2 - 5 + RECT_SIDE, 40);
		}
		
		for (int b = 0; b < BiCliqueWin.MAX_HISTOGRAM_SIZE; b++) {
			g2d.setColor(Color.BLACK);
			g2d.drawString(String.valueOf(b+1), 
					10, b*RECT_SIDE + RECT_SIDE/2 + 5 + Y_OFFSET + RECT_SIDE);
		}
		
		// The diagonal in the corner cell, labelled a and b, marks the column axis as a and the
		// row axis as b.
		g2d.drawLine(0, 20, 30, 50);
		g2d.drawString("a", 20, 35);
		g2d.drawString("b", 7, 45);
		
		// Runs from red at the top to blue at the bottom, matching the cell colours from the
		// maximum down to 0.
		final GradientPaint barColour = new GradientPaint(500.0f, 50.0f, Color.RED,
				520.0f, 300.0f, Color.BLUE);
		g2d.setPaint(barColour);
		g2d.fillRect(500, 50, 20, 250);
		
		g2d.setColor(Color.BLACK);
		g2d.drawString(String.valueOf((int) maxValue), 520, 60);
		g2d.drawString("0", 520, 300);
	}

}
