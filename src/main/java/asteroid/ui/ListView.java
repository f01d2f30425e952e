package asteroid.ui;

import asteroid.model.AFlyable;
import asteroid.model.Angle;
import asteroid.model.Asteroid;
import asteroid.model.FlyDetect;
import asteroid.model.GameModel;
import asteroid.model.ICompute;
import asteroid.model.Ship;
import asteroid.model.Shot;
import asteroid.model.Ufo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Class to output the attributes of the model in a formatted array.
 */
class ListView
  extends JComponent
  implements ICompute
{

  /** IDs for serialisation. */
  private static final long serialVersionUID = -4448378120664860752L;

  /** Width of view. */
  private static final int WIDTH = 350 + 290;
  /** Height of view. */
  private static final int HEIGHT = 480;

  /** Font size. */
  private static final int FONT_SIZE = 9;

  /** Width of character. */
  private static final int WIDTH_CHAR = 9;
  /** Width of short values. */
  private static final int WIDTH_SHORT = 18;
  /** Width of integer values. */
  private static final int WIDTH_INT = 36;
  /** Width of double values. */
  private static final int WIDTH_DOUBLE = 45;
  /** Width of array values. */
  private static final int WIDTH_ARRAY = 8 * WIDTH_SHORT + WIDTH_CHAR;

  /** X-position of PosX. */
  private static final int POS_X = 40;
  /** X-position of PosY. */
  private static final int POS_Y = POS_X + WIDTH_INT;
  /** X-position of Type. */
  private static final int POS_Z = POS_Y + WIDTH_INT;
  /** X-position of MoveX. */
  private static final int POS_MOVE_X = POS_Z + WIDTH_INT;
  /** X-position of MoveY. */
  private static final int POS_MOVE_Y = POS_MOVE_X + WIDTH_INT;
  /** X-position of Angle. */
  private static final int POS_ANGLE = POS_MOVE_Y + WIDTH_INT;
  /** X-position of Velocity. */
  private static final int POS_VELOCITY = POS_ANGLE + WIDTH_DOUBLE;
  /** X-position of DX. */
  private static final int POS_SHIP_DX = POS_VELOCITY + WIDTH_DOUBLE;
  /** X-position of DY. */
  private static final int POS_SHIP_DY = POS_SHIP_DX + WIDTH_INT;

  /** X-position of StepX. */
  private static final int POS_STEPS_X = POS_SHIP_DY + WIDTH_INT;
  /** X-position of step Y. */
  private static final int POS_STEPS_Y = POS_STEPS_X + WIDTH_ARRAY;
  /** Flag to print steps. */
  private static final boolean DRAW_STEPS = false;

  /** Colour of text. */
  private static final Color TEXT_COLOR = Color.WHITE;

  /** Font to be printed. */
  private Font mFont = new Font( Font.MONOSPACED, Font.PLAIN, FONT_SIZE );

  /** Metrics of {@link #mFont}. */
  private FontMetrics mFM;

  /** Graphic to be drawn. */
  private Graphics mGraph;

  /** Model to be viewed. */
  private GameModel mModel;

  /** Actual y-position of table. */
  private int mY;

  /** Height of line to change. */
  private int mH;

  /**
   * Initialise the viewed model.
   *
   * @param model - Model which is to be viewed.
   */
  public ListView( GameModel model )
  {
    super();
    mModel = model;
    // Only minimum and preferred size are set, so a layout may still make this view larger than
    // 640x480.
    Dimension d = new Dimension( WIDTH, HEIGHT );
    setMinimumSize( d );
    setPreferredSize( d );
    setOpaque( true );
    setDoubleBuffered( true );
  }
  /**
   * Controls the drawing of short array in left aligned mode.
   * The first eight values are drawn.
   *
   * @param value - Value to be drawn.
   * @param endX - X-position of drawing.
   */
  void drawArrayLeft( int[] value, int endX )
  {
    // Needs at least eight elements, or indexing throws. The bracket sits one char width after
    // endX, and each value is right-aligned to a step 18 pixels further on.
    int x = endX + WIDTH_CHAR;
    mGraph.drawString( "[", x, mY );
    for( int i = 0; i < 8; i++ )
    {
      x += WIDTH_SHORT;
      drawShortLeft( value[ i ], x );
    }
    // Drawn at the right edge of the last value.
    mGraph.drawString( "]", x, mY );
  }
  /**
   * Controls the drawing of double values with two decimals in left aligned mode.
   *
   * @param value - Value to be drawn.
   * @param x - X-position of drawing.
   */
  void drawDoubleLeft( double value, int x )
  {
    StringBuffer str = new StringBuffer();
    // Rounded to two decimals. Zeros are then padded to exactly two places, e.g. 1.5 prints as
    // "1.50" and 3.0 as "3.00".
    str.append( Math.round( 100 * value ) / 100. );
    int offset = str.indexOf( "." ) + 3;
    while( str.length() < offset ) str.append( '0' );
    String s = str.toString();
    int width = mFM.stringWidth( s );
    // Right-aligned within WIDTH_DOUBLE starting at x.
    mGraph.drawString( s, x + WIDTH_DOUBLE - width, mY );
  }
  /**
   * Controls the drawing of object in the model.
   *
   * @param obj - Object to be drawn.
   */
  void drawFlyable( AFlyable obj )
  {
    // Positions are shown divided by 8; the move values are printed unscaled.
    drawIntegerLeft( obj.getX8() >> 3, POS_X );
    drawIntegerLeft( obj.getY8() >> 3, POS_Y );
    drawIntegerLeft( obj.getZ(), POS_Z );
    drawIntegerLeft( obj.getMoveX8(), POS_MOVE_X );
    drawIntegerLeft( obj.getMoveY8(), POS_MOVE_Y );
    drawDoubleLeft( Angle.toRoute( obj.getBetha() ), POS_ANGLE );
    // Divided by 8 to match the position scale, shown with two decimals.
    drawDoubleLeft( obj.getVelocity8() / 8., POS_VELOCITY );
  }
  /**
   * Controls the drawing of header.
   * Headers are right aligned over the column.
   */
  void drawHead()
  {
    // Headers share the value alignment: right edge at column start plus column width.
    mGraph.drawString( "Objekt", 0, mY );
    drawStringLeft( "PosX", POS_X, WIDTH_INT );
    drawStringLeft( "PosY", POS_Y, WIDTH_INT );
    drawStringLeft( "Type", POS_Z, WIDTH_INT );
    drawStringLeft( "MoveX", POS_MOVE_X, WIDTH_INT );
    drawStringLeft( "MoveY", POS_MOVE_Y, WIDTH_INT );
    drawStringLeft( "Winkel", POS_ANGLE, WIDTH_DOUBLE );
    drawStringLeft( "Speed", POS_VELOCITY, WIDTH_DOUBLE );
    drawStringLeft( "DX", POS_SHIP_DX, WIDTH_INT );
    drawStringLeft( "DY", POS_SHIP_DY, WIDTH_INT );
    if( DRAW_STEPS )
    {
      // Steps are centred over the array span of 153 pixels (eight 18-pixel values plus one char).
      drawStringCenter( "Steps", POS_STEPS_X, WIDTH_ARRAY );
      drawStringLeft( "Anz", POS_STEPS_Y, WIDTH_INT );
    }
  }
  /**
   * Controls the drawing of integer values in left aligned mode.
   *
   * @param value - Value to be drawn.
   * @param endX - X-position of drawing.
   */
  void drawIntegerLeft( int value, int endX )
  {
    String s = Integer.toString( value );
    // The right edge is at endX + WIDTH_INT, e.g. PosX ends at 76.
    mGraph.drawString( s, endX + WIDTH_INT - mFM.stringWidth( s ), mY );
  }
  /**
   * Controls the drawing of short values in left aligned mode.
   *
   * @param value - Value to be drawn.
   * @param endX - X-position of drawing.
   */
  void drawShortLeft( int value, int endX )
  {
    // Unlike drawIntegerLeft, the text ends exactly at endX, with no column width added.
    String s = Integer.toString( value );
    int width = mFM.stringWidth( s );
    mGraph.drawString( s, endX - width, mY );
  }
  /**
   * Controls the drawing of text in central aligned mode.
   * @param str - Text to be drawn.
   * @param xo - X-position of drawing.
   * @param xWidth - Width of centre axis.
   */
  void drawStringCenter( String str, int xo, int xWidth )
  {
    // Integer halving: an odd gap puts the extra pixel on the right.
    int offset = ( xWidth - mFM.stringWidth( str ) ) / 2;
    mGraph.drawString( str, xo + offset, mY );
  }
  /**
   * Controls the drawing of text in left aligned mode.
   * @param str - Text to be drawn.
   * @param endX - X-position of drawing.
   * @param xWidth - Width for right adjustment.
   */
  void drawStringLeft( String str, int endX, int xWidth )
  {
    int offset = mFM.stringWidth( str );
    mGraph.drawString( str, endX + xWidth - offset, mY );
  }

  /**
   * Method to print an asteroid.
   *
   * @param obj - Object to be printed.
   *
   * @see ICompute#forAsteroid(Asteroid)
   */
  public void forAsteroid( Asteroid obj )
  {
    // mY advances before drawing, so it is the baseline of the current row. paint must set mH
    // first.
    mY += mH;
    final String descr = ( obj.isExplosion() ) ? "Expl " : "Ast ";
    mGraph.drawString( descr + obj.getIndex(), 0, mY );
    // Invisible, non-exploding asteroids still get a labelled row, but with no values.
    if( obj.isVisible()
      || obj.isExplosion() )
    {
      drawFlyable( obj );
    }
  }
  /* (non Javadoc)
   * @see ICompute#forAsteroid(FlyDetect)
   */
  public void forAsteroid( FlyDetect obj ){}
  /**
   * Method to print the ship
   *
   * @param obj - Object to be printed.
   *
   * @see ICompute#forShip(Ship)
   */
  public void forShip( Ship obj )
  {
    mY += mH;
    mGraph.drawString( "Ship", 0, mY );
    if( obj.isVisible() )
    {
      drawFlyable( obj );
      // Only the ship row fills the DX and DY columns.
      drawIntegerLeft( obj.getDx(), POS_SHIP_DX );
      drawIntegerLeft( obj.getDy(), POS_SHIP_DY );
    }
  }
  /* (non Javadoc)
   * @see ICompute#forShot(FlyDetect)
   */
  public void forShot( FlyDetect obj ){}
  /**
   * Method to print shots.
   *
   * @param obj - Object to be printed.
   *
   * @see ICompute#forShot(Shot)
   */
  public void forShot( Shot obj )
  {
    mY += mH;
    mGraph.drawString( "Shot " + obj.getIndex(), 0, mY );
    if( obj.isVisible() )
    {
      drawFlyable( obj );
      if( !obj.isShip() )
      {
        // Shots with isShip() false get this label, drawn left-aligned from the DY column start.
        mGraph.drawString( "Feind", POS_SHIP_DY, mY );
      }
    }
  }
  /**
   * Method to print an UFO
   *
   * @param obj - Object to be printed.
   * @see ICompute#forUfo(Ufo)
   */
  public void forUfo( Ufo obj )
  {
    mY += mH;
    mGraph.drawString( ( obj.isExplosion() ) ?
      "Expl" : "Ufo", 0, mY );
    if( obj.isVisible()
      || obj.isExplosion() )
    {
      drawFlyable( obj );
    }
  }
  /**
   * (non-Javadoc)
   * @see java.awt.Component#paint(java.awt.Graphics)
   */
  @Override
  public void paint( Graphics g )
  {
    g.setFont( mFont );
    g.setColor( Color.black );
    g.fillRect( 0, 0, getWidth(), getHeight() );
    g.setColor( TEXT_COLOR );
    mGraph = g;
    // Metrics and line height are taken from this paint's Graphics. The draw helpers depend on
    // them and on mY being reset here.
    mFM = mGraph.getFontMetrics( mFont );
    mH = mFM.getHeight();
    mY = mH;
    drawHead();
    // Blank rows separate the header, ship and UFO group, asteroids, and shots.
    mY += mH;
    mModel.forShip( this );
    mModel.forUfo( this );
    mY += mH;
    mModel.forAllAsteroids( this );
    mY += mH;
    mModel.forAllShots( this );
  }
}
