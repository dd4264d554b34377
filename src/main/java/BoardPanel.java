/*
 * Draws a backgammon board from a folder of skin images and repaints it as game states arrive. The
 * constructor loads the images, runs checkers and dice through loadImage to rewrite their alpha,
 * and waits for them with a MediaTracker. It then builds the dice and cube lookup arrays and seeds
 * the starting position. setState pushes an incoming GameState into the drawing fields through
 * applyState and keeps a deep-copied snapshot in state, which the next setState compares against.
 * paintComponent layers the board from those fields; while setPointer reports an active drag, it
 * also draws target outlines and the dragged checker, and computeRepaintRect limits repaints to
 * the area the drag touched.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Random;

import javax.swing.ImageIcon;

/**
 * Relies on fields inherited from ScenePanel (pointerActive, pointerX, pointerY, lastX, lastY,
 * hitIndices, showOutlines, ui) for drag drawing; every rectangle getter below simply returns the
 * matching bounds from layout.
 */
class BoardPanel extends ScenePanel {
    /**
     * Rectangle at the origin sized to the background image; computeRepaintRect uses it for the
     * first repaint after a drag begins, so the whole board is redrawn once.
     */
    private Rectangle dragBounds;
    /**
     * Set by setPointer when the pointer turns active, and cleared by computeRepaintRect once it
     * has used dragBounds.
     */
    private boolean moved;
    private LayoutGeometry layout;
    private Graphics backGraphics;
    private Image backgroundImage;
    private Image playerChecker;
    private Image opponentChecker;
    private Image playerHomeChecker;
    private Image opponentHomeChecker;
    private Image hoverBorder;
    private Image shadowImage;
    private Image highlightImage;
    private Image frontImageA;
    private Image frontImageB;
    private Image frontImageC;
    private Image frontImageD;
    private Image playerDie1;
    private Image playerDie2;
    private Image playerDie3;
    private Image playerDie4;
    private Image playerDie5;
    private Image playerDie6;
    private Image opponentDie1;
    private Image opponentDie2;
    private Image opponentDie3;
    private Image opponentDie4;
    private Image opponentDie5;
    private Image opponentDie6;
    private Image cube2;
    private Image cube4;
    private Image cube8;
    private Image cube16;
    private Image cube32;
    private Image cube64;
    private Image cube1;
    /**
     * Indexed directly by die value 1 to 6; slot 0 holds the same image as slot 1.
     */
    private Image[] playerDiceImages = new Image[7];
    private Image[] opponentDiceImages = new Image[7];
    /**
     * Index 0 to 6 stands for cube values 1, 2, 4, 8, 16, 32, 64, matching the switch in drawCube.
     */
    private Image[] cubeImages = new Image[7];
    /**
     * Chosen by drawBonus from bonusKind 'n', 'g' or 'b', in that order.
     */
    private Image[] bonusImages = new Image[3];
    private MediaTracker mediaTracker;
    /**
     * Indexes 1 to 24 are the board points; a positive count is that many player checkers, a
     * negative count that many opponent checkers, and 0 an empty point.
     */
    private int[] pieceCounts = new int[26];
    /**
     * Two die values; drawDice shows a side's dice only when both entries are above zero.
     */
    private int[] playerDice = new int[2];
    private int[] opponentDice = new int[2];
    private int playerBar;
    private int opponentBar;
    private int playerHome;
    private int opponentHome;
    private int cube;
    private boolean playerMayDouble;
    private boolean opponentMayDouble;
    private boolean wasDoubled;
    private boolean playerTurn;
    private boolean markerVisible;
    private char bonusKind = ' ';
    private boolean sideFlag;
    private boolean mirrored;
    /**
     * Pixel shifts added to the dice positions, the Left pair to the first die and the Right pair
     * to the second; resetOffsets sets fixed values and setState randomizes them.
     */
    private int offsetLeftX;
    private int offsetLeftY;
    private int offsetRightX;
    private int offsetRightY;
    private Random random;
    /**
     * Deep copy of the last GameState given to setState; its dice are what the next setState
     * compares against, and resetOffsets re-applies it.
     */
    private GameState state;
    /**
     * Set by resetOffsets so the next setState randomizes the dice offsets even when no dice
     * appeared or vanished.
     */
    private boolean pendingReset = false;
    /**
     * Alpha that loadImage writes into each pixel that is not fully transparent, on the 0 to 255
     * sample scale of an ARGB raster.
     */
    private int alphaValue;
    /**
     * Scratch fields for loadImage, overwritten on each call; each call allocates a new buffer, so
     * every returned image is a separate object.
     */
    private ImageIcon icon;
    private Image rawImage;
    private BufferedImage buffer;
    private Graphics bufferGraphics;
    private WritableRaster raster;
    private int[] pixels = new int[0];

    /**
     * Copies each field from newState, sharing its arrays rather than copying them, then asks for
     * a repaint: only the drag region while the pointer is active, the whole panel otherwise.
     */
    private void applyState(GameState newState) {
        pieceCounts = newState.pieceCounts;
        playerBar = newState.playerBar;
        opponentBar = newState.opponentBar;
        playerHome = newState.playerHome;
        opponentHome = newState.opponentHome;
        playerDice = newState.playerDice;
        opponentDice = newState.opponentDice;
        cube = newState.cube;
        playerMayDouble = newState.playerMayDouble;
        opponentMayDouble = newState.opponentMayDouble;
        wasDoubled = newState.wasDoubled;
        playerTurn = newState.playerTurn;
        markerVisible = newState.markerVisible;
        bonusKind = newState.bonusKind;
        sideFlag = newState.sideFlag;
        if (pointerActive) {
            repaint(computeRepaintRect());
        } else {
            repaint();
        }
    }

    private Rectangle computeRepaintRect() {
        int margin;
        // Half a checker's width plus one, so a checker centered on either pointer position fits;
        // with a 40 pixel checker the margin is 21, and pointer x values 100 and 110 give minX 79
        // and maxX 131.
        margin = (playerChecker.getWidth(this) / 2) + 1;
        double minX = Math.min(lastX - margin, pointerX - margin);
        double maxX = Math.max(lastX + margin, pointerX + margin);
        double minY = Math.min(lastY - margin, pointerY - margin);
        double maxY = Math.max(lastY + margin, pointerY + margin);

        // During an ongoing drag, the region grows to cover every hit target that contains the old
        // or the current pointer position. For indices above 24 that target is the tall bar,
        // otherwise the point polygon, so a target whose outline changes colour is redrawn in
        // full.
        if (!moved) {
            for (int idx = 0; idx < hitIndices.size(); idx++) {
                if (hitIndices.elementAt(idx) > 24) {
                    if (layout.tallBarBounds.contains(pointerX, pointerY) || layout.tallBarBounds.contains(lastX, lastY)) {
                        minX = Math.min(layout.tallBarBounds.getBounds().getMinX(), minX);
                        maxX = Math.max(layout.tallBarBounds.getBounds().getMaxX(), maxX);
                        minY = Math.min(layout.tallBarBounds.getBounds().getMinY(), minY);
                        maxY = Math.max(layout.tallBarBounds.getBounds().getMaxY(), maxY);
                    }
                } else if (layout.polygon[hitIndices.elementAt(idx)].contains(
                    pointerX, pointerY) || layout.polygon[hitIndices.elementAt(idx)].contains(lastX, lastY)) {
                    minX = Math.min(layout.polygon[hitIndices.elementAt(idx)].getBounds().getMinX(), minX);
                    maxX = Math.max(layout.polygon[hitIndices.elementAt(idx)].getBounds().getMaxX(), maxX);
                    minY = Math.min(layout.polygon[hitIndices.elementAt(idx)].getBounds().getMinY(), minY);
                    maxY = Math.max(layout.polygon[hitIndices.elementAt(idx)].getBounds().getMaxY(), maxY);
                }
            }
        } else {
            // First repaint after the drag began: cover the whole background, then clear moved so
            // later repaints go back to the narrow region.
            minX = dragBounds.getMinX();
            maxX = dragBounds.getMaxX();
            minY = dragBounds.getMinY();
            maxY = dragBounds.getMaxY();
            moved = false;
        }
        // Pads 2 pixels on each side and adds 5 to each size so the 2 pixel outline strokes are
        // included; minX 79 and maxX 131 give x 77 and width 57.
        return new Rectangle((int)minX - 2, (int)minY - 2, (int)(maxX - minX) + 5, (int)(maxY - minY) + 5);
    }

    /**
     * Returns the name of the first entry, in the array's order, whose name starts with prefix, or
     * the empty string when no entry matches.
     */
    private String findFileWithPrefix(File[] files, String prefix) {
        String found = "";
        for (int idx = 0; idx < files.length; idx++) {
            if (files[idx].getName().startsWith(prefix + "")) {
                found = files[idx].getName();
                break;
            }
        }
        return found;
    }

    private void drawStacks(Graphics graphics) {
        // points 1 to 12: columns grow downward from the cell corner, up to five pieces per column
        for (int stack = 1; stack < 13; stack++) {
            if (pieceCounts[stack] == 0) {
                continue;
            }
            Image image = pieceCounts[stack] > 0 ? playerChecker : opponentChecker;
            int count = Math.abs(pieceCounts[stack]);
            // Column count: 1 for up to 5 pieces, 2 up to 9, 3 up to 12, 4 up to 14 and 5 beyond.
            // Column n holds 5 - n pieces, so the five columns hold 15 in all.
            int segments = count > 14 ? 5 : count > 12 ? 4 : count > 9 ? 3 : count > 5 ? 2 : 1;
            int remaining = count;
            for (int filled = 0; filled < segments; filled++) {
                // With 7 pieces, column 0 shows 5 and remaining drops to 2, then column 1 shows 2.
                // Each later column starts half a piece height further along, so it sits offset
                // from the one before.
                int toShow = Math.min(remaining, 5 - filled);
                for (int slot = 0; slot < toShow; slot++) {
                    // The piece is centered in the point's cell by moving right from the cell
                    // corner by half the cell width minus half the piece width.
                    graphics.drawImage(image,
                        layout.cellPoints[stack - 1].x + ((layout.cellSize.width / 2) - (layout.barSize.width / 2)),
                        layout.cellPoints[stack - 1].y + slot * layout.barSize.height + (filled * layout.barSize.height / 2), this);
                }
                remaining -= 5 - filled;
            }
        }
        // points 13 to 24: columns grow upward from the cell corner
        for (int stack = 13; stack < 25; stack++) {
            if (pieceCounts[stack] == 0) {
                continue;
            }
            Image image = pieceCounts[stack] > 0 ? playerChecker : opponentChecker;
            int count = Math.abs(pieceCounts[stack]);
            int segments = count > 14 ? 5 : count > 12 ? 4 : count > 9 ? 3 : count > 5 ? 2 : 1;
            int remaining = count;
            for (int filled = 0; filled < segments; filled++) {
                int toShow = Math.min(remaining, 5 - filled);
                for (int slot = 0; slot < toShow; slot++) {
                    // Subtracting (slot + 1) heights makes the first piece's bottom edge rest on
                    // the cell point, since drawImage places an image by its top-left corner.
                    graphics.drawImage(image,
                        layout.cellPoints[stack - 1].x + ((layout.cellSize.width / 2) - (layout.barSize.width / 2)),
                        layout.cellPoints[stack - 1].y - (slot + 1)
                        * layout.barSize.height - (filled * layout.barSize.height / 2), this);
                }
                remaining -= 5 - filled;
            }
        }
        // bar pieces: opponentBar grows downward, playerBar upward
        int count = opponentBar;
        // The bar uses the same column scheme; a count of 0 still gives one column, but toShow is
        // 0, so nothing is drawn.
        int segments = count > 14 ? 5 : count > 12 ? 4 : count > 9 ? 3 : count > 5 ? 2 : 1;
        int remaining = count;
        for (int filled = 0; filled < segments; filled++) {
            int toShow = Math.min(remaining, 5 - filled);
            for (int slot = 0; slot < toShow; slot++) {
                graphics.drawImage(opponentChecker, layout.barEnd.x, layout.barEnd.y + slot * layout.barSize.height
                + (filled * layout.barSize.height / 2), this);
            }
            remaining -= 5 - filled;
        }
        count = playerBar;
        segments = count > 14 ? 5 : count > 12 ? 4 : count > 9 ? 3 : count > 5 ? 2 : 1;
        remaining = count;
        for (int filled = 0; filled < segments; filled++) {
            int toShow = Math.min(remaining, 5 - filled);
            for (int slot = 0; slot < toShow; slot++) {
                graphics.drawImage(playerChecker, layout.barOrigin.x, layout.barOrigin.y - (slot + 1) * layout.barSize.height
                - (filled * layout.barSize.height / 2), this);
            }
            remaining -= 5 - filled;
        }
        // Borne-off pieces use the home images, one per piece with no columns: player pieces stack
        // upward from tallBarOrigin and opponent pieces downward from tallBarEnd.
        for (int slot1 = 0; slot1 < playerHome; slot1++) {
            graphics.drawImage(playerHomeChecker, layout.tallBarOrigin.x, layout.tallBarOrigin.y - (slot1 + 1) * layout.tallBarSize.height, this);
        }
        for (int slot2 = 0; slot2 < opponentHome; slot2++) {
            graphics.drawImage(opponentHomeChecker, layout.tallBarEnd.x, layout.tallBarEnd.y + slot2 * layout.tallBarSize.height, this);
        }
    }

    private void drawDice(Graphics graphics) {
        // Opponent dice take priority: when the opponent has a full pair it is drawn and the
        // method returns, so the player's dice show only when the opponent's pair is incomplete.
        if (opponentDice[0] > 0 && opponentDice[1] > 0 || playerDice[0] > 0 && playerDice[1] > 0) {
            if (opponentDice[0] > 0 && opponentDice[1] > 0) {
                graphics.drawImage(opponentDiceImages[opponentDice[0]],
                    layout.altMarkerStart.x + offsetLeftX, layout.altMarkerStart.y + offsetLeftY, this);
                graphics.drawImage(opponentDiceImages[opponentDice[1]],
                    layout.altMarkerEnd.x + offsetRightX, layout.altMarkerEnd.y + offsetRightY, this);
                return;
            } else if (playerDice[0] > 0 && playerDice[1] > 0) {
                graphics.drawImage(playerDiceImages[playerDice[0]],
                    layout.markerStart.x + offsetLeftX, layout.markerStart.y + offsetLeftY, this);
                graphics.drawImage(playerDiceImages[playerDice[1]],
                    layout.markerEnd.x + offsetRightX, layout.markerEnd.y + offsetRightY, this);
            }
        }
    }

    @Override
    public Rectangle getCubeRect() {
        return layout.getSlotBounds();
    }

    public void resetOffsets() {
        // Fixed layout: with a marker 40 pixels square and markerEnd 100 pixels right of
        // markerStart, the left die moves 140 right and 21 up and the right die 40 right and 21
        // down.
        offsetLeftX = layout.markerSize.width + (layout.markerEnd.x - layout.markerStart.x);
        offsetRightX = layout.markerSize.width;
        offsetLeftY = -layout.markerSize.height / 2 - 1;
        offsetRightY = layout.markerSize.height / 2 + 1;
        // Repaints from the stored snapshot with the new offsets, then marks pendingReset so the
        // next setState replaces them with random ones.
        applyState(state);
        pendingReset = true;
    }

    public BoardPanel(String folderName, boolean mirror, int alpha) {
        super(folderName, mirror);
        alphaValue = alpha;
        mirrored = mirror;
        state = new GameState();
        layout = new LayoutGeometry(folderName, mirrored);
        random = new Random();
        loadImages(folderName);
        // prepareImage starts background loading of the Toolkit images; the MediaTracker below
        // blocks until all registered images are done.
        prepareAllImages();

        mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(backgroundImage, 0);
        mediaTracker.addImage(playerChecker, 0);
        mediaTracker.addImage(playerHomeChecker, 0);
        mediaTracker.addImage(opponentChecker, 0);
        mediaTracker.addImage(opponentHomeChecker, 0);
        mediaTracker.addImage(playerDie1, 0);
        mediaTracker.addImage(playerDie2, 0);
        mediaTracker.addImage(playerDie3, 0);
        mediaTracker.addImage(playerDie4, 0);
        mediaTracker.addImage(playerDie5, 0);
        mediaTracker.addImage(playerDie6, 0);
        mediaTracker.addImage(opponentDie1, 0);
        mediaTracker.addImage(opponentDie2, 0);
        mediaTracker.addImage(opponentDie3, 0);
        mediaTracker.addImage(opponentDie4, 0);
        mediaTracker.addImage(opponentDie5, 0);
        mediaTracker.addImage(opponentDie6, 0);
        mediaTracker.addImage(cube1, 0);
        mediaTracker.addImage(cube2, 0);
        mediaTracker.addImage(cube4, 0);
        mediaTracker.addImage(cube8, 0);
        mediaTracker.addImage(cube16, 0);
        mediaTracker.addImage(cube32, 0);
        mediaTracker.addImage(cube64, 0);
        mediaTracker.addImage(highlightImage, 0);
        mediaTracker.addImage(shadowImage, 0);
        mediaTracker.addImage(hoverBorder, 0);
        mediaTracker.addImage(frontImageA, 0);
        mediaTracker.addImage(frontImageB, 0);
        mediaTracker.addImage(frontImageC, 0);
        mediaTracker.addImage(frontImageD, 0);
        try {
            // The wait has to finish before dragBounds reads the background size, because an image
            // still loading reports -1 for width and height; an interrupt ends the wait early and
            // is ignored.
            mediaTracker.waitForAll();
        } catch (InterruptedException ignored) {
        }
        // Filled only after loading so each slot refers to a finished image; drawDice and drawCube
        // index these arrays rather than the single fields.
        playerDiceImages[0] = playerDie1;
        playerDiceImages[1] = playerDie1;
        playerDiceImages[2] = playerDie2;
        playerDiceImages[3] = playerDie3;
        playerDiceImages[4] = playerDie4;
        playerDiceImages[5] = playerDie5;
        playerDiceImages[6] = playerDie6;
        opponentDiceImages[0] = opponentDie1;
        opponentDiceImages[1] = opponentDie1;
        opponentDiceImages[2] = opponentDie2;
        opponentDiceImages[3] = opponentDie3;
        opponentDiceImages[4] = opponentDie4;
        opponentDiceImages[5] = opponentDie5;
        opponentDiceImages[6] = opponentDie6;
        cubeImages[0] = cube1;
        cubeImages[1] = cube2;
        cubeImages[2] = cube4;
        cubeImages[3] = cube8;
        cubeImages[4] = cube16;
        cubeImages[5] = cube32;
        cubeImages[6] = cube64;
        dragBounds = new Rectangle(backgroundImage.getWidth(this), backgroundImage.getHeight(this));
        // Starting position: the player holds 2 + 5 + 3 + 5 = 15 pieces on points 1, 12, 17 and
        // 19, and the opponent 5 + 3 + 5 + 2 = 15 on points 6, 8, 13 and 24.
        pieceCounts[1] = 2;
        pieceCounts[6] = -5;
        pieceCounts[8] = -3;
        pieceCounts[12] = 5;
        pieceCounts[13] = -5;
        pieceCounts[17] = 3;
        pieceCounts[19] = 5;
        pieceCounts[24] = -2;
    }

    /**
     * Stores a copy with cloned arrays, so later changes the caller makes to its own arrays cannot
     * alter the snapshot that setState compares against.
     */
    private void cloneState(GameState newState) {
        try {
            state = new GameState(
                newState.pieceCounts.clone(),
                newState.playerBar,
                newState.opponentBar,
                newState.playerHome,
                newState.opponentHome,
                newState.playerDice.clone(),
                newState.opponentDice.clone(),
                newState.cube,
                newState.playerMayDouble,
                newState.opponentMayDouble,
                newState.wasDoubled,
                newState.playerTurn,
                newState.markerVisible,
                newState.bonusKind,
                newState.sideFlag);
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Starts loading for each listed image; the BufferedImages built by loadImage are already
     * complete, so the Toolkit images are the ones being loaded here.
     */
    private void prepareAllImages() {
        prepareImage(backgroundImage, this);
        prepareImage(playerChecker, this);
        prepareImage(playerHomeChecker, this);
        prepareImage(opponentChecker, this);
        prepareImage(opponentHomeChecker, this);
        prepareImage(playerDie1, this);
        prepareImage(playerDie2, this);
        prepareImage(playerDie3, this);
        prepareImage(playerDie4, this);
        prepareImage(playerDie5, this);
        prepareImage(playerDie6, this);
        prepareImage(opponentDie1, this);
        prepareImage(opponentDie2, this);
        prepareImage(opponentDie3, this);
        prepareImage(opponentDie4, this);
        prepareImage(opponentDie5, this);
        prepareImage(opponentDie6, this);
        prepareImage(cube1, this);
        prepareImage(cube2, this);
        prepareImage(cube4, this);
        prepareImage(cube8, this);
        prepareImage(cube16, this);
        prepareImage(cube32, this);
        prepareImage(cube64, this);
        prepareImage(highlightImage, this);
        prepareImage(shadowImage, this);
        prepareImage(hoverBorder, this);
        prepareImage(frontImageA, this);
        prepareImage(frontImageB, this);
        prepareImage(frontImageC, this);
        prepareImage(frontImageD, this);
    }

    @Override
    public Polygon[] getPolygons() {
        return layout.getPolygons();
    }

    public Rectangle getSideRect() {
        return layout.getHeaderBounds();
    }

    // loads an image and replaces every non-transparent alpha value with alphaValue
    private Image loadImage(String path) {
        // ImageIcon waits for its image to load, so the icon's width and height are known when the
        // buffer is sized.
        icon = new ImageIcon(path);
        rawImage = icon.getImage();
        buffer = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        bufferGraphics = buffer.createGraphics();
        bufferGraphics.drawImage(rawImage, 0, 0, this);
        bufferGraphics.dispose();
        raster = buffer.getRaster();
        // getPixels returns four ints per pixel in R, G, B, A order for this raster, so a 2 by 1
        // image yields 8 ints with alpha at positions 3 and 7.
        pixels = new int[raster.getWidth() * raster.getHeight() * 4];
        pixels = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), pixels);
        // Fully transparent pixels keep alpha 0; every other pixel, including partly transparent
        // edges, gets exactly alphaValue.
        for (int idx = 3; idx < pixels.length; idx += 4) {
            if (pixels[idx] > 0) {
                pixels[idx] = alphaValue;
            }
        }
        raster.setPixels(0, 0, raster.getWidth(), raster.getHeight(), pixels);
        buffer.setData(raster);
        return buffer;
    }

    @Override
    public Rectangle getDiceRect() {
        return layout.getMarkerBounds();
    }

    @Override
    public Rectangle getRightRect() {
        return layout.getPanelBounds();
    }

    @Override
    public Rectangle getBarRect() {
        return layout.getBarBounds();
    }

    @Override
    public void flushImages() {
        // Clears the inherited ui reference and then releases the resources held by each of the
        // board images.
        ui = null;
        backgroundImage.flush();
        playerChecker.flush();
        opponentChecker.flush();
        playerHomeChecker.flush();
        opponentHomeChecker.flush();
        hoverBorder.flush();
        shadowImage.flush();
        highlightImage.flush();
        frontImageA.flush();
        frontImageB.flush();
        frontImageC.flush();
        frontImageD.flush();
        playerDie1.flush();
        playerDie2.flush();
        playerDie3.flush();
        playerDie4.flush();
        playerDie5.flush();
        playerDie6.flush();
        opponentDie1.flush();
        opponentDie2.flush();
        opponentDie3.flush();
        opponentDie4.flush();
        opponentDie5.flush();
        opponentDie6.flush();
        cube2.flush();
        cube4.flush();
        cube8.flush();
        cube16.flush();
        cube32.flush();
        cube64.flush();
        cube1.flush();
    }

    @Override
    public Rectangle getBottomRect() {
        return layout.getLabelBounds();
    }

    @Override
    public Rectangle getMarkerRect() {
        return layout.getIconBounds();
    }

    private void drawCube(Graphics graphics) {
        Point point;
        // A cube of 1 or less sits in the neutral slot. Otherwise the side allowed to double owns
        // it, with the opponent checked first, and firstSlotOrigin is used when neither may
        // double.
        if (cube <= 1) {
            point =new Point (layout.extraSlotOrigin);
        } else if (opponentMayDouble) {
            point = layout.secondSlotOrigin;
        } else if (playerMayDouble) {
            point = layout.slotOrigin;
        } else {
            point = layout.firstSlotOrigin;
        }
        // The cube value picks its image by power of two: 2 gives index 1, 4 gives 2, up to 32
        // giving 5. Values 0 and 1 use index 0, and any other value, 64 included, uses index 6.
        switch (cube) {
            case 0:
            case 1:
                graphics.drawImage(cubeImages[0], point.x, point.y, this);
                return;
            case 2:
                graphics.drawImage(cubeImages[1], point.x, point.y, this);
                return;
            case 4:
                graphics.drawImage(cubeImages[2], point.x, point.y, this);
                return;
            case 8:
                graphics.drawImage(cubeImages[3], point.x, point.y, this);
                return;
            case 16:
                graphics.drawImage(cubeImages[4], point.x, point.y, this);
                return;
            case 32:
                graphics.drawImage(cubeImages[5], point.x, point.y, this);
                return;
            default:
                graphics.drawImage(cubeImages[6], point.x, point.y, this);
                return;
        }
    }

    private void loadImages(String folderName) {
        Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        // Skin folders are looked up under the directory returned by decode, joined with the
        // platform's separator.
        String basePath = decode("") + File.separator + folderName;
        File folder = new File(basePath);
        // In layoutMode 0, a missing folder ends loading at once and leaves every image field
        // null.
        if (AppSettings.layoutMode == 0) {
            if (!folder.exists()) {
                return;
            }
        }
        File[] files = folder.listFiles();
        // Each image is the first file whose name starts with its own prefix. Checkers and dice go
        // through loadImage so alphaValue applies to them, while the background, cube, bonus and
        // frame images load unchanged through the Toolkit.
        backgroundImage = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerChecker = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentChecker = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerHomeChecker = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentHomeChecker = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie1 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie2 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie3 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie4 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie5 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        playerDie6 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie1 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie2 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie3 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie4 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie5 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        opponentDie6 = loadImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube2 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube4 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube8 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube16 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube32 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube64 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        cube1 = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        bonusImages[0] = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        bonusImages[1] = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        bonusImages[2] = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        hoverBorder = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        shadowImage = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        highlightImage = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        frontImageA = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        frontImageB = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        frontImageC = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
        frontImageD = defaultToolkit.getImage(basePath + File.separator + findFileWithPrefix(files, decode("")));
    }

    private void drawBonus(Graphics graphics) {
        // Draws one of the three bonus images at iconOrigin; any other character draws nothing.
        switch (bonusKind) {
            case 'n':
                graphics.drawImage(bonusImages[0], layout.iconOrigin.x, layout.iconOrigin.y, this);
                return;
            case 'g':
                graphics.drawImage(bonusImages[1], layout.iconOrigin.x, layout.iconOrigin.y, this);
                return;
            case 'b':
                graphics.drawImage(bonusImages[2], layout.iconOrigin.x, layout.iconOrigin.y, this);
                return;
            default:
                return;
        }
    }

    public Rectangle getDragRect() {
        return layout.getTitleBounds();
    }

    @Override
    public Rectangle getHomeRect() {
        return layout.getTallBarBounds();
    }

    public void drawSideImages(Graphics graphics) {
        // The four sideFlag and mirrored combinations pick a pair, B and C when not mirrored and A
        // and D when mirrored. Flipping sideFlag swaps which image of the pair goes at auxStart
        // and which at auxEnd.
        if (sideFlag && !mirrored) {
            graphics.drawImage(frontImageB, layout.auxStart.x, layout.auxStart.y, this);
            graphics.drawImage(frontImageC, layout.auxEnd.x, layout.auxEnd.y, this);
            return;
        } else if (sideFlag && mirrored) {
            graphics.drawImage(frontImageA, layout.auxStart.x, layout.auxStart.y, this);
            graphics.drawImage(frontImageD, layout.auxEnd.x, layout.auxEnd.y, this);
            return;
        } else if (!sideFlag && !mirrored) {
            graphics.drawImage(frontImageC, layout.auxStart.x, layout.auxStart.y, this);
            graphics.drawImage(frontImageB, layout.auxEnd.x, layout.auxEnd.y, this);
            return;
        } else if (!sideFlag && mirrored) {
            graphics.drawImage(frontImageD, layout.auxStart.x, layout.auxStart.y, this);
            graphics.drawImage(frontImageA, layout.auxEnd.x, layout.auxEnd.y, this);
        }
    }

    @Override
    public Rectangle[] getStackRects() {
        return layout.getSlotBoundsPair();
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        try {
            // Layers are painted back to front: background, side images, header shadow, checkers,
            // dice, cube, then the doubled highlight and bonus icon on top.
            graphics.drawImage(backgroundImage, 0, 0, this);
            drawSideImages(graphics);
            graphics.drawImage(shadowImage, layout.headerOrigin.x, layout.headerOrigin.y, this);
            drawStacks(graphics);
            drawDice(graphics);
            drawCube(graphics);
            if (wasDoubled) {
                graphics.drawImage(highlightImage, layout.labelOrigin.x, layout.labelOrigin.y, this);
            }
            if (markerVisible) {
                drawBonus(graphics);
            }
            // The hover frame shows only when the player may double, has not rolled (first die 0),
            // it is the player's turn and no double is pending.
            if (playerMayDouble && playerDice[0] == 0 && playerTurn && !wasDoubled) {
                graphics.drawImage(hoverBorder, layout.titleOrigin.x, layout.titleOrigin.y, this);
            }
            if (pointerActive) {
                if (showOutlines) {
                    for (int idx = 0; idx < hitIndices.size(); idx++) {
                        // Indices above 24 stand for the tall bar. The target under the pointer
                        // gets a yellow 2 pixel outline and the other candidates a green 1 pixel
                        // one.
                        if (hitIndices.elementAt(idx) > 24) {
                            if (layout.tallBarBounds.contains(pointerX, pointerY)) {
                                graphics.setColor(Color.yellow);
                                ((Graphics2D)graphics).setStroke(new BasicStroke(2.0f));
                            } else {
                                ((Graphics2D)graphics).setStroke(new BasicStroke(1.0f));
                                graphics.setColor(Color.green);
                            }
                            graphics.drawRect((int)layout.tallBarBounds.getX(), (int)layout.tallBarBounds.getY(),
                                (int)layout.tallBarBounds.getWidth(), (int)layout.tallBarBounds.getHeight());
                            continue;
                        }
                        if (layout.polygon[hitIndices.elementAt(idx)].contains(pointerX, pointerY)) {
                            graphics.setColor(Color.yellow);
                            ((Graphics2D)graphics).setStroke(new BasicStroke(2.0f));
                        } else {
                            graphics.setColor(Color.green);
                            ((Graphics2D)graphics).setStroke(new BasicStroke(1.0f));
                        }
                        graphics.drawPolygon(layout.polygon[hitIndices.elementAt(idx)]);
                    }
                }
                // Over the tall bar the dragged piece is drawn with the home image and home size,
                // elsewhere as a normal checker, centered on the pointer in both cases.
                if (layout.getTallBarBounds().contains(new Point(pointerX, pointerY))) {
                    graphics.drawImage(playerHomeChecker, pointerX - layout.tallBarSize.width / 2,
                        pointerY - layout.tallBarSize.height / 2, this);
                } else {
                    graphics.drawImage(playerChecker, pointerX - layout.barSize.width / 2,
                        pointerY - layout.barSize.height / 2, this);
                }
                // Remembers where the dragged piece was drawn, so the next computeRepaintRect
                // includes that spot and erases it.
                lastX = pointerX;
                lastY = pointerY;
            }
        } catch (NullPointerException ignored) {
        }
    }

    public void onTick() {
    }

    @Override
    public void setPointer(boolean active, int x, int y) {
        // While no drag is running, the last position snaps to the new one so the first repaint
        // does not span a stale position; a drag that starts here sets moved for one full repaint.
        if (!pointerActive) {
            lastX = x;
            lastY = y;
            if (active) {
                moved = true;
            }
        }
        pointerActive = active;
        pointerX = x;
        pointerY = y;
    }

    public void setState(GameState newState) {
        // Offsets are reshuffled when either side's first die goes from 0 to nonzero or back, or
        // when resetOffsets asked for it, so the dice land in a new spot each roll but stay put
        // while a roll is unchanged.
        if (state.playerDice[0] == 0 && newState.playerDice[0] != 0 || state.playerDice[0] != 0 && newState.playerDice[0] == 0
            || state.opponentDice[0] == 0 && newState.opponentDice[0] != 0 || state.opponentDice[0] != 0 && newState.opponentDice[0] == 0
            || pendingReset) {
            // Random shift within about half the marker size either way: a 40 pixel width gives
            // nextFloat * 40 - 20, a value from -20 up to just under 20 before truncation.
            offsetLeftX = (int)(random.nextFloat() * layout.markerSize.width - layout.markerSize.width / 2);
            offsetRightX = (int)(random.nextFloat() * layout.markerSize.width - layout.markerSize.width / 2);
            offsetLeftY = (int)(random.nextFloat() * layout.markerSize.height - layout.markerSize.height / 2);
            offsetRightY = (int)(random.nextFloat() * layout.markerSize.height - layout.markerSize.height / 2);
        }
        // The comparison above has to run before cloneState replaces the snapshot; applyState then
        // repaints with the new offsets.
        applyState(newState);
        cloneState(newState);
        pendingReset = false;
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int idx = 0;
        while (idx < chars.length) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
            idx++;
        }
        return new String(chars);
    }

}
