/*
 * Turns mouse presses, drags and releases on a board drawn by a subclass into text commands for
 * one ActionListener. The subclass supplies the hit areas through the abstract getters and draws
 * the dragged checker through setPointer. A press on a point or the bar starts a drag and fills
 * hitIndices with the drop targets. The release then sends a move and clears both. A press and
 * release that start no drag are read as clicks on the dice or cube.
 */
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A board that a checker is dragged on. A press on a point (1 to 24 of getPolygons())
 * or on the bar (getBarRect()) picks a checker up; a release on another point or on
 * the home tray (getHomeRect()) hands "move FROM TO" to the command listener.
 * A click on the dice (getDiceRect()) hands "roll", on the cube (getCubeRect()) "double".
 */
public abstract class ScenePanel extends JPanel implements MouseListener, MouseMotionListener
{
    protected boolean pointerActive;
    protected boolean showOutlines;
    protected int pointerX;
    protected int pointerY;
    protected int lastX;
    protected int lastY;
    /** the targets to outline: points 1 to 24, and 25 for the home tray */
    protected Vector<Integer> hitIndices = new Vector<Integer>();

    private ActionListener commandListener;
    /** the point picked up, 0 for the bar, -1 when nothing is dragged */
    private int dragSource = -1;

    public ScenePanel(String folderName, boolean mirror)
    {
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public abstract Rectangle getCubeRect();
    public abstract Polygon[] getPolygons();
    public abstract Rectangle getDiceRect();
    public abstract Rectangle getRightRect();
    public abstract Rectangle getBarRect();
    public abstract Rectangle getBottomRect();
    public abstract Rectangle getMarkerRect();
    public abstract Rectangle getHomeRect();
    public abstract Rectangle[] getStackRects();
    public abstract void flushImages();
    public abstract void setPointer(boolean active, int x, int y);

    /**
     * Sets who gets the commands the mouse gives
     */
    public void setCommandListener(ActionListener listener)
    {
        commandListener = listener;
    }

    /**
     * The point (1 to 24) under x, y, or -1
     */
    private int pointAt(int x, int y)
    {
        Polygon[] polygons = getPolygons();
        // Index 0 of the polygon array is never tested. The loop stops at point 24 or at the
        // array's end, whichever comes first.
        for (int i = 1; i <= 24 && i < polygons.length; i++)
        {
            if (polygons[i] != null && polygons[i].contains(x, y))
            {
                return i;
            }
        }
        return -1;
    }

    private boolean inside(Rectangle rect, int x, int y)
    {
        return rect != null && rect.contains(x, y);
    }

    private void sendCommand(String command)
    {
        if (commandListener != null)
        {
            commandListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
    }

    public void mousePressed(MouseEvent e)
    {
        dragSource = pointAt(e.getX(), e.getY());
        // A point under the press wins over the bar, so the bar is only tried when no point
        // polygon contains it.
        if (dragSource == -1 && inside(getBarRect(), e.getX(), e.getY()))
        {
            dragSource = 0;
        }
        if (dragSource == -1)
        {
            return;
        }
        // Every point except the source, plus 25 when there is a home tray; a drag from the bar
        // therefore lists points 1 to 24 and 25.
        hitIndices.removeAllElements();
        Polygon[] polygons = getPolygons();
        for (int i = 1; i <= 24 && i < polygons.length; i++)
        {
            if (i != dragSource && polygons[i] != null)
            {
                hitIndices.addElement(i);
            }
        }
        if (getHomeRect() != null)
        {
            hitIndices.addElement(25);
        }
        setPointer(true, e.getX(), e.getY());
        repaint();
    }

    public void mouseDragged(MouseEvent e)
    {
        if (dragSource != -1)
        {
            setPointer(true, e.getX(), e.getY());
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        // With no drag in progress, the release is taken as a click, and the press position is not
        // checked. The dice are tested before the cube.
        if (dragSource == -1)
        {
            if (inside(getDiceRect(), e.getX(), e.getY()))
            {
                sendCommand("roll");
            }
            else if (inside(getCubeRect(), e.getX(), e.getY()))
            {
                sendCommand("double");
            }
            return;
        }
        setPointer(false, e.getX(), e.getY());
        repaint();
        // The bar is sent by the word "bar", because its source value 0 is not a point number.
        String from = (dragSource == 0) ? "bar" : String.valueOf(dragSource);
        int target = pointAt(e.getX(), e.getY());
        // The drag state is cleared before the command goes out, so a listener that calls back
        // into the panel sees no drag.
        dragSource = -1;
        hitIndices.removeAllElements();
        // Dropping on the source point sends nothing; a drag from 13 to 8 sends "move 13 8".
        if (target != -1 && !from.equals(String.valueOf(target)))
        {
            sendCommand("move " + from + " " + target);
        }
        else if (target == -1 && inside(getHomeRect(), e.getX(), e.getY()))
        {
            sendCommand("move " + from + " off");
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }
}
