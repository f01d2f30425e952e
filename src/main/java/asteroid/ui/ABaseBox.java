package asteroid.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Abstract Parent-Class of special box-classes.
 * Special setMaximumSize and setBorder methods included.
 */
public abstract class ABaseBox
{

  /**
   * Creates a special horizontal-box.
   * 
   * @param high - Flag to fix high of the box.
   * @return New special horizontal-box.
   */
  public static Box createHorizontalBox( boolean high )
  {
    // For X_AXIS the flag fixes the height: the box can still stretch horizontally but never grows
    // taller than its preferred height.
    return new FixBox( BoxLayout.X_AXIS, high );
  }
  /**
   * Creates a coloured special horizontal box.
   * 
   * @param color - Default colour of the box.
   * @return New coloured special horizontal-box.
   */
  public static Box createHorizontalBox( Color color )
  {
    return new FixBox( BoxLayout.X_AXIS, color, false );
  }
  /**
   * Creates a coloured special horizontal-box.
   *
   * @param high - Flag to fix high of the box.
   * @param color - Default colour of the box.
   * @return New coloured special horizontal-box.
   */
  public static Box createHorizontalBox( boolean high, Color color )
  {
    return new FixBox( BoxLayout.X_AXIS, color, high );
  }
  /**
   * Creates a horizontal glue with a coloured line border.
   *
   * @param color - Default colour.
   * @return New horizontal glue.
   */
  public static JComponent createHorizontalGlue( Color color )
  {
    // Box glue and struts are Box.Filler instances, which are JComponents, so the cast below holds
    // and a border can be set on them.
    JComponent j = ( JComponent ) Box.createHorizontalGlue();
    ABaseBox.addColorBorder( j, color );
    return j;
  }
  /**
   * Creates a horizontal strut with a coloured line border.
   * 
   * @param width - Width of strut.
   * @param color - Default colour.
   * @return New horizontal strut.
   */
  public static JComponent createHorizontalStrut( int width, Color color )
  {
    JComponent j = ( JComponent ) Box.createHorizontalStrut( width );
    ABaseBox.addColorBorder( j, color );
    return j;
  }
  /**
   * Creates a special vertical-box.
   * 
   * @param width - Flag to fix width of the box.
   * @return New vertical-box.
   */
  public static Box createVerticalBox( boolean width )
  {
    // For Y_AXIS the same flag fixes the width instead of the height.
    return new FixBox( BoxLayout.Y_AXIS, width );
  }
  /**
   * Creates a coloured special vertical-box.
   * 
   * @param color - Default colour.
   * @return New coloured special vertical-box.
   */
  public static Box createVerticalBox( Color color )
  {
    return new FixBox( BoxLayout.Y_AXIS, color, false );
  }
  /**
   * Creates a coloured special vertical-box.
   *
   * @param width - Flag to fix width of the box.
   * @param color - Default colour.
   * @return New coloured special vertical-box.
   */
  public static Box createVerticalBox( boolean width, Color color )
  {
    return new FixBox( BoxLayout.Y_AXIS, color, width );
  }
  /**
   * Creates a vertical glue with a coloured line border.
   *
   * @param color - Default colour.
   * @return New vertical glue.
   */
  public static JComponent createVerticalGlue( Color color )
  {
    JComponent j = ( JComponent ) Box.createVerticalGlue();
    ABaseBox.addColorBorder( j, color );
    return j;
  }
  /**
   * Creates a vertical strut with a coloured line border.
   * 
   * @param high - High of strut.
   * @param color - Default-Colour.
   * @return New vertical strut.
   */
  public static JComponent createVerticalStrut( int high, Color color )
  {
    JComponent j = ( JComponent ) Box.createVerticalStrut( high );
    ABaseBox.addColorBorder( j, color );
    return j;
  }
  /**
   * Adds a coloured line border.
   *
   * @param j - Calling component.
   * @param color - Colour for the line border.
   */
  public static void addColorBorder( JComponent j, Color color )
  {
    Border border = BorderFactory.createLineBorder( color );
    addBorder( j, border );
  }
  /**
   * Adds a border around an already existing border.
   *
   * @param j - Calling component.
   * @param border - New border.
   */
  public static void addBorder( JComponent j, Border border )
  {
    // The new border goes outside the current one. Each call wraps the previous result, so the
    // first border added stays innermost.
    if( j.getBorder() != null )
    {
      border = BorderFactory.createCompoundBorder( border, j.getBorder() );
    }
    j.setBorder( border );
  }
  /**
   * Adds an empty border.
   *
   * @param j - Calling component.
   * @param top - Top distance.
   * @param left - Left distance.
   * @param bottom - Bottom distance.
   * @param right - Right distance.
   */
  public static void addEmptyBorder( JComponent j,
    int top, int left, int bottom, int right )
  {
    Border border =
      BorderFactory.createEmptyBorder( top, left, bottom, right );
    addBorder( j, border );
  }

  // //////////////////////////////////////////////////////////////////////////

  /** Special class representing a box with a fixed size. */
  private static class FixBox
    extends Box
  {

    /** IDs for serialisation. */
    private static final long serialVersionUID = -7704265742906467223L;
    /** Flag to set high of box fixed. */
    private boolean mFixHigh;
    /** Flag to set width of box fixed. */
    private boolean mFixWidth;
    /** Colour of the box. */
    private Color mColor;

    /**
     * Creates a{@link FixBox}.
     *
     * @param direction - Description to form of box.<br>
     * <li>For horizontal use:<code>BoxLayout.X_AXIS</code>
     * <li>For vertical use:<code>BoxLayout.Y_AXIS</code>
     */
    public FixBox( int direction, boolean fix )
    {
      super( direction );

      // At most one flag is ever set. X_AXIS fixes the height; every other direction value fixes
      // the width.
      if( fix )
      {
        if( direction == BoxLayout.X_AXIS )
        {
          mFixHigh = true;
        }
        else
        {
          mFixWidth = true;
        }
      }
    }
    /**
     * Creates a{@link FixBox}.
     *
     * @param direction - Description to form of box.<br>
     * <li>For horizontal use:<code>BoxLayout.X_AXIS</code>
     * <li>For vertical use:<code>BoxLayout.Y_AXIS</code>
     */
    public FixBox( int direction, Color color, boolean fix )
    {
      // Must come first. The flag logic lives in the two-argument constructor, and the colour is
      // only an addition.
      this( direction, fix );
      // A null colour leaves the background unfilled; see paintComponent.
      mColor = color;
    }
    /* (non-Javadoc)
     * @see java.awt.Component#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize()
    {
      // The fixed dimension is capped at the preferred size, so a BoxLayout parent cannot stretch
      // it. The other dimension keeps the inherited maximum.
      if( mFixHigh )
      {
        return new Dimension( super.getMaximumSize().width, getPreferredSize().height );
      }
      else if( mFixWidth )
      {
        return new Dimension( getPreferredSize().width, super.getMaximumSize().height );
      }
      return super.getMaximumSize();
    }
    @Override
    protected void paintComponent( Graphics g )
    {
      // The fill covers the full bounds, including the border area. It runs before super, and
      // Swing paints the border and children after paintComponent, so they appear on top of it.
      if( mColor != null )
      {
        g.setColor( mColor );
        g.fillRect( 0, 0, getWidth(), getHeight() );
      }
      super.paintComponent( g );
    }
  }
}
