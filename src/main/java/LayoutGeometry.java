/*
 * Reads the screen geometry of a layout from a text file and turns it into rectangles and 24
 * four-cornered cell polygons. The constructor gives every point and size a 10-by-10 default, then
 * calls loadLayout to overwrite them line by line, then buildGeometry to derive all bounds from
 * them. So any value the file fails to supply keeps its default. loadLayout stops quietly on an
 * I/O error or a missing line and shows a dialog only when the file cannot be opened. The getters
 * return the field objects themselves, so callers share them with this class.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class LayoutGeometry
{
	/**
	 * Sizes read from the file. Each starts at 10 by 10, so buildGeometry still has values when
	 * the file ends early.
	 */
	Dimension barSize, tallBarSize, labelSize, titleSize, panelSize, iconSize, markerSize, headerSize, slotSize, cellSize;
	Point markerStart, markerEnd, altMarkerEnd, altMarkerStart, secondSlotOrigin, extraSlotOrigin, slotOrigin, firstSlotOrigin, labelOrigin, titleOrigin, panelOrigin, headerOrigin, barOrigin, barEnd, tallBarOrigin, tallBarEnd, iconOrigin, auxEnd, auxStart;
	/**
	 * Cell anchor points in file order. buildGeometry treats indexes 0 to 11 as cells growing
	 * downward and 12 to 23 as cells growing upward.
	 */
	Point[] cellPoints = new Point[24];
	/**
	 * Set by buildGeometry to a copy of markerStart; nothing else in this class changes it.
	 */
	Point markerPosition;
	Rectangle titleBounds, panelBounds, iconBounds, markerBounds, headerBounds, barBounds, tallBarBounds, firstSlotBounds, secondSlotBounds, labelBounds, slotBounds;
	/**
	 * Index 0 holds an empty Polygon and indexes 1 to 24 hold the cells, so cellPoints[i] becomes
	 * polygon[i+1].
	 */
	Polygon[] polygon = new Polygon[25];
	
	/**
		Returns the slot bounding rectangle.
		
		@return	The slot bounding rectangle.
	*/
	public Rectangle getSlotBounds()
	{
		return slotBounds;
	}
	
	/**
		Constructor of the class. It loads the layout from the external file, using the loadLayout() method, and builds the layout using the buildGeometry() method.
	*/
	public LayoutGeometry(String name, boolean flipped)
	{
		// Defaults for every point; these remain for any line loadLayout cannot read.
		markerStart = new Point(10, 10);
		markerEnd = new Point(10, 10);
		altMarkerEnd = new Point(10, 10);
		altMarkerStart = new Point(10, 10);
		secondSlotOrigin = new Point(10, 10);
		extraSlotOrigin = new Point(10, 10);
		slotOrigin = new Point(10, 10);
		firstSlotOrigin = new Point(10, 10);
		labelOrigin = new Point(10, 10);
		titleOrigin = new Point(10, 10);
		panelOrigin = new Point(10, 10);
		headerOrigin = new Point(10, 10);
		barOrigin = new Point(10, 10);
		barEnd = new Point(10, 10);
		tallBarOrigin = new Point(10, 10);
		tallBarEnd = new Point(10, 10);
		iconOrigin = new Point(10, 10);
		auxEnd = new Point(10, 10);
		auxStart = new Point(10, 10);
		
		cellSize = new Dimension(10, 10);
		barSize = new Dimension(10, 10);
		tallBarSize = new Dimension(10, 10);
		labelSize = new Dimension(10, 10);
		titleSize = new Dimension(10, 10);
		panelSize = new Dimension(10, 10);
		iconSize = new Dimension(10, 10);
		markerSize = new Dimension(10, 10);
		headerSize = new Dimension(10, 10);
		slotSize = new Dimension(10, 10);
		
		// Order matters, because buildGeometry derives every rectangle and polygon from the values
		// loadLayout has just stored.
		loadLayout(name, flipped);
		buildGeometry(flipped);
	}
	
	/**
		Returns the Polygon objects array.
		
		@return	The Polygon objects array.
	*/
	public Polygon[] getPolygons()
	{
		// Returns the array itself, so a later buildGeometry call replaces the entries a caller
		// already holds.
		return polygon;
	}
	
	/**
		Returns the header bounding rectangle.
		
		@return	The header bounding rectangle.
	*/
	public Rectangle getHeaderBounds()
	{
		return headerBounds;
	}
	
	/**
		Returns the marker bounding rectangle.
		
		@return	The marker bounding rectangle.
	*/
	public Rectangle getMarkerBounds()
	{
		return markerBounds;
	}
	
	/**
		Returns the panel bounding rectangle.
		
		@return	The panel bounding rectangle.
	*/
	public Rectangle getPanelBounds()
	{
		return panelBounds;
	}
	
	/**
		Returns the low bar bounding rectangle.
		
		@return	The low bar bounding rectangle.
	*/
	public Rectangle getBarBounds()
	{
		return barBounds;
	}
	
	/**
		Returns the label bounding rectangle.
		
		@return	The label bounding rectangle.
	*/
	public Rectangle getLabelBounds()
	{
		return labelBounds;
	}
	
	/**
		Returns the icon bounding rectangle.
		
		@return	The icon bounding rectangle.
	*/
	public Rectangle getIconBounds()
	{
		return iconBounds;
	}
	
	/**
		Computes the geometry based upon the settings loaded. If flipped, the cell points are mirrored within each half of the array first.
	*/
	public void buildGeometry(boolean flipped)
	{
		try
		{
			if(flipped)
			{
				// The shallow clone is a snapshot, so reading from it avoids reading entries this
				// loop has already replaced. Each half is reversed: index 0 gets old 11 and 11
				// gets old 0; index 12 gets old 23 (35 - 12) and 23 gets old 12. A cell point that
				// was never loaded makes new Point throw, and the catch below then leaves
				// everything after it unset.
				Point[] original = cellPoints.clone();
				for(int i=0; i<12; i++)
				{
					cellPoints[i] = new Point(original[11-i]);
				}
				for(int i=12; i<24; i++)
				{
					cellPoints[i] = new Point(original[35-i]);
				}
			}
			markerPosition = new Point(markerStart);
			titleBounds = new Rectangle(titleOrigin, titleSize);
			panelBounds = new Rectangle(panelOrigin, panelSize);
			iconBounds = new Rectangle(iconOrigin, iconSize);
			// Starts half a marker left of and above markerStart, spans to markerEnd plus two
			// marker widths, and is two markers tall. Start (100,50), end (300,50) and size 20x20
			// give x 90, y 40, width 240, height 40.
			markerBounds = new Rectangle(new Point(markerStart.x-markerSize.width/2, markerStart.y-markerSize.height/2), new Dimension(markerEnd.x-markerStart.x+markerSize.width*2, markerSize.height*2));
			headerBounds = new Rectangle(headerOrigin, headerSize);
			// barOrigin is the bottom-left corner, and the box rises five bar heights. Origin
			// (10,200) with size 30x8 gives y 160 and height 40.
			barBounds = new Rectangle(new Point(barOrigin.x, barOrigin.y-5*barSize.height), new Dimension(barSize.width, barSize.height*5));
			// Same as the low bar but fifteen heights tall: a height of 10 puts the top 150 above
			// tallBarOrigin.y.
			tallBarBounds = new Rectangle(new Point(tallBarOrigin.x, tallBarOrigin.y-15*tallBarSize.height), new Dimension(tallBarSize.width, tallBarSize.height*15));
			firstSlotBounds = new Rectangle(firstSlotOrigin, slotSize);
			secondSlotBounds = new Rectangle(secondSlotOrigin, slotSize);
			labelBounds = new Rectangle(labelOrigin, labelSize);
			slotBounds = new Rectangle(slotOrigin, slotSize);

			polygon[0] = new Polygon();
			
			// the first twelve cells extend downwards, the remaining twelve upwards
			for(int i=0; i<12; i++)
			{
				// Corners run from the anchor along the top edge and then down: (x,y), (x+w,y),
				// (x+w,y+h), (x,y+h). Anchor (40,20) with cell 30x100 spans x 40 to 70 and y 20 to
				// 120.
				polygon[i+1] = new Polygon(new int[] {cellPoints[i].x, cellPoints[i].x+cellSize.width, cellPoints[i].x+cellSize.width, cellPoints[i].x}, new int[] {cellPoints[i].y, cellPoints[i].y, cellPoints[i].y+cellSize.height, cellPoints[i].y+cellSize.height}, 4);
			}
			for(int i=12; i<24; i++)
			{
				// Here the anchor lies on the bottom edge and the cell rises, so anchor (40,380)
				// with cell 30x100 spans y 280 to 380.
				polygon[i+1] = new Polygon(new int[] {cellPoints[i].x, cellPoints[i].x+cellSize.width, cellPoints[i].x+cellSize.width, cellPoints[i].x}, new int[] {cellPoints[i].y, cellPoints[i].y, cellPoints[i].y-cellSize.height, cellPoints[i].y-cellSize.height}, 4);
			}
		}
		catch(NullPointerException npe)
		{
			// incomplete layout: the remaining geometry stays unset
		}
	}
	
	/**
		Loads the layout from the external File indicated. The second argument selects which of the two layout files is read.
		
		@param	name	The name of the subdirectory holding the layout file.
		@param	flipped	Selects which of the two layout files is read.
	*/
	public void loadLayout(String name, boolean flipped)
	{
		// The path is a fixed base folder, then the name subdirectory, then one of two base file
		// names chosen by flipped followed by a shared suffix.
		String fileLocation = decodeString("")+File.separator+name;
		String layoutFile;
		if(flipped)
		{
			layoutFile = decodeString("");
		}
		else
		{
			layoutFile = decodeString("");
		}
		layoutFile += decodeString("");
		try
		{
			File inFile = new File(fileLocation, layoutFile);
			FileReader in = new FileReader(inFile.getPath());
			BufferedReader reader = new BufferedReader(in);
				
			// Each line holds two integers split by the tokenizer delimiter: the first is x or
			// width, the second is y or height, and extra tokens are ignored. The file has 53
			// lines in fixed order: 19 points as read below, 24 cell points, then 10 sizes. When a
			// line is missing, readLine returns null, the StringTokenizer constructor throws
			// NullPointerException, and the catch ends loading with later fields unchanged.
			String s = reader.readLine();
			StringTokenizer token = new StringTokenizer(s, decodeString(""), false);
			markerStart = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			markerEnd = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));	
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			altMarkerStart = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			altMarkerEnd = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			secondSlotOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			extraSlotOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			firstSlotOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			slotOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			barOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			barEnd = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			tallBarOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			tallBarEnd = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			titleOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			labelOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			iconOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			panelOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			headerOrigin = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			auxStart = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			auxEnd = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));

			// One line per cell, in index order 0 to 23.
			for(int i=0; i<24; i++)
			{
				s = reader.readLine();
				token = new StringTokenizer(s, decodeString(""), false);
				cellPoints[i] = new Point(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			}
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			cellSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			barSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			tallBarSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			titleSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			panelSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			iconSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			markerSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			headerSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			slotSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			s = reader.readLine();
			token = new StringTokenizer(s, decodeString(""), false);
			labelSize = new Dimension(Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
			reader.close();
		}
		catch(EOFException eof)
		{}
		catch(FileNotFoundException fnfe)
		{
			// The dialog has no owner and shows a fixed prefix followed by the exception message.
			// The fields keep their defaults, so buildGeometry still runs on them.
			JOptionPane.showMessageDialog(null, decodeString("")+fnfe.getMessage(), decodeString(""), JOptionPane.ERROR_MESSAGE);
			
		}
		catch(IOException ioe)
		{
			
		}
		catch(NullPointerException npe)
		{
			
		}
	}
	
	/**
		Returns the title bounding rectangle.
		
		@return	The title bounding rectangle.
	*/
	public Rectangle getTitleBounds()
	{
		return titleBounds;
	}
	
	/**
		Returns the high bar bounding rectangle.
		
		@return	The high bar bounding rectangle.
	*/
	public Rectangle getTallBarBounds()
	{
		return tallBarBounds;
	}
	
	/**
		Returns the two slot bounding rectangles.
		
		@return	The two slot bounding rectangles.
	*/
	public Rectangle[] getSlotBoundsPair()
	{
		// A new two-element array on each call holds the first and second slot rectangles built by
		// buildGeometry. The local name hides the slotBounds field.
		Rectangle[] slotBounds = new Rectangle[2];
		
		slotBounds[0] = firstSlotBounds;
		slotBounds[1] = secondSlotBounds;
		
		return slotBounds;
	}
	
	/**
	 * Has the same shape as the helper in BrowserFrame but its own five keys, chosen by position
	 * modulo 5; the loop runs only when s has characters.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		boolean encoded = chars.length>0;
		String result = new String(chars);
		int i = 0;
		while(encoded && i<result.length())
		{
			String next = null;
			switch(i%5)
			{
				case 0:
					next = xorChar(result, 64, i);
				break;
				case 1:
					next = xorChar(result, 94, i);
				break;
				case 2:
					next = xorChar(result, 32, i);
				break;
				case 3:
					next = xorChar(result, 30, i);
				break;
				default:
					next = xorChar(result, 93, i);
			}
			result = next;
			i++;
		}
		return result;
	}
	
	/**
	 * Returns a new string equal to s with only index i XORed with key; i must lie within s.
	 */
	private static String xorChar(String s, int key, int i)
	{
		char[] chars = s.toCharArray();
		chars[i] = (char)(chars[i]^key);
		return new String(chars);
	}
}
