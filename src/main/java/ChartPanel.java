/*
 * Draws a line chart of timed ratings on a white panel: setData stores the list with its time and
 * rating bounds and repaints, and paintComponent scales each point into the panel's current size,
 * joins consecutive points with a line and marks each with a 3×3 square. Points are drawn in list
 * order, so the list must already be in time order for the line to run left to right.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws the rating points of a time span as a line
 */
public class ChartPanel extends JPanel
{
    private Vector points = new Vector();
    private long start;
    private long end;
    private float min;
    private float max;

    public ChartPanel()
    {
        setPreferredSize(new Dimension(300, 200));
        setBackground(Color.white);
    }

    /**
     * Sets the points (Object[] { Long time, Float rating }) and the span they are drawn in
     */
    public void setData(Vector points, long start, long end, float min, float max, int type)
    {
        this.points = points;
        this.start = start;
        this.end = end;
        this.min = min;
        this.max = max;
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setColor(Color.blue);
        int lastX = -1, lastY = -1;
        for (int i = 0; i < points.size(); i++)
        {
            Object[] point = (Object[])points.elementAt(i);
            // Long arithmetic maps the time linearly onto 0..width-1; width 301, span 0..100 and
            // time 50 give 50*300/100 = 150. Math.max(1, ...) avoids a division by zero when start
            // equals end.
            int x = (int)((((Long)point[0]).longValue() - start) * (getWidth() - 1) / Math.max(1, end - start));
            // The rating is flipped because screen y grows downward: height 201, range 1000..2000
            // and rating 1500 give 500*200/1000 = 100, so y = 200 - 100 = 100. A range smaller
            // than 1 is treated as 1.
            int y = getHeight() - 1 - (int)((((Float)point[1]).floatValue() - min) * (getHeight() - 1) / Math.max(1.0f, max - min));
            // The first point has no predecessor while lastX is still -1, so it gets only its
            // square.
            if (lastX >= 0)
            {
                g.drawLine(lastX, lastY, x, y);
            }
            g.fillRect(x - 1, y - 1, 3, 3);
            lastX = x;
            lastY = y;
        }
    }
}
