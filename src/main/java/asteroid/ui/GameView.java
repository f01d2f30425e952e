package asteroid.ui;

import asteroid.model.AEnemy;
import asteroid.model.AFlyable;
import asteroid.model.Angle;
import asteroid.model.Asteroid;
import asteroid.model.FlyDetect;
import asteroid.model.GameModel;
import asteroid.model.HighScores;
import asteroid.model.ICompute;
import asteroid.model.Ship;
import asteroid.model.Shot;
import asteroid.model.Ufo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * Formal class for view the model {@link GameModel}. 
 */
class GameView
  extends JComponent
  implements ICompute
{

  /** For serialisation. */
  private static final long serialVersionUID = -6626855104081248163L;

  /** Width of screen. */
  private static final int WIDTH = 640;
  /** Height of screen. */
  private static final int HEIGHT = 480;

  /** Size of ship. */
  private static final double SHIP_SIZE = 5.;


  /** Colour of text. */
  private static final Color TEXT_COLOR = Color.WHITE;

  /** Model which is to be viewed. */
  protected GameModel mModel;

  /** Flag if identifiers are to be printed. */
  private boolean mIdentifier = true;
  /** Flag if velocity vector are to be printed. */
  private boolean mVelocity = true;
  /** Flag if shooting direction is to be printed. */
  private boolean mDirection = false;

  /** Font for the high score. */
  private Font mFontHigh = new Font( Font.MONOSPACED, Font.PLAIN, 18 );
  /** Font for ships, asteroids and UFOs. */
  private Font mFontObj = new Font( Font.MONOSPACED, Font.PLAIN, 9 );

  /** Brightness of ship display. */
  private int mFade;

  /** Flag which indicates to print score board or not. */
  private boolean mShowScore;
  /** Reference to graphics object to be globally accessible. */
  private Graphics mGraph;

  /**
   * Initialise display.
   * 
   * @param model - Model to be viewed.
   */
  public GameView( GameModel model )
  {
    mModel = model;
    // Minimum, maximum and preferred size are all 640x480, so layouts never resize the view. The
    // coordinate scaling below assumes this width.
    Dimension d = new Dimension( WIDTH, HEIGHT );
    setMaximumSize( d );
    setMinimumSize( d );
    setPreferredSize( d );
    setOpaque( true );
    setDoubleBuffered( true );
  }
  /**
   * Draws circle around a position.
   *
   * @param obj - Object to be viewed.
   * @param size - Size of circle.
   */
  private void drawArc( AFlyable obj, int size )
  {
    // Size is a radius. The bounding box starts at centre minus radius and is twice the radius
    // wide, e.g. size 20 gives a 40x40 circle.
    mGraph.drawArc(
      getScreenX8( obj.getX8() ) - size,
      getScreenY8( obj.getY8() ) - size,
      size << 1,
      size << 1, 0, 360 );
  }
  /**
   * Draws direction of shots.
   *
   * @param x - X-position of ship.
   * @param y - Y-position of ship.
   * @param yWidth - Width in y of shape drawn.
   * @param xWidth - Width in x of shape drawn.
   * @param fireDirection - Direction of shots.
   */
  private void drawDirection( int x, int y, int yWidth, int xWidth, double fireDirection )
  {
    if( mDirection )
    {
      mGraph.setColor( Color.GRAY );
      // The line starts at the ship's nose, two ship vectors ahead of the centre. It runs WIDTH
      // pixels along the fire direction. The sine is negated because screen y grows downward.
      final int x1 = x + xWidth + xWidth;
      final int y1 = y + yWidth + yWidth;
      final int x2 = x + ( int ) Math.round( WIDTH * Math.cos( fireDirection ) );
      final int y2 = y + ( int ) Math.round( WIDTH * -Math.sin( fireDirection ) );
      mGraph.drawLine( x1, y1, x2, y2 );
    }
  }
  /**
   * Output identifier.
   * (Index + type of object).
   *
   * @param obj - Object to be drawn.
   * @param offset - Offset for writing.
   */
  void drawIdentifier( AFlyable obj, int offset )
  {
    if( mIdentifier )
    {
      mGraph.setColor( TEXT_COLOR );
      final int x = getScreenX8( obj.getX8() );
      final int y = getScreenY8( obj.getY8() );
      // Offset moves the label up and to the right of the centre, just outside the drawn outline.
      mGraph.drawString( obj.getIdent(), x + offset, y - offset );
    }
  }
  /**
   * Controls the drawing text.
   * 
   * @param str - Text to be drawn.
   * @param xo - X-position drawn the text.
   * @param y - Y-position drawn the text.
   * @param xWidth - Width for right adjustment.
   * @param fm - Font metrics for drawing the text.
   */
  void drawStringLeft( String str, int xo, int y, int xWidth, FontMetrics fm )
  {
    // The text ends at xo + xWidth, so it is right-aligned within the column.
    final int offset = fm.stringWidth( str );
    mGraph.drawString( str, xo + xWidth - offset, y );
  }
  /**
   * Draw velocity vectors for objects.
   */
  private void drawVelocity( AFlyable obj )
  {
    // Objects that are not moving get no vector.
    if( mVelocity
      && ( obj.getMoveX8() != 0
      || obj.getMoveY8() != 0 ) )
    {
      mGraph.setColor( Color.GRAY );
      final int x1 = getScreenX8( obj.getX8() );
      final int y1 = getScreenY8( obj.getY8() );
      // The vector is drawn eight times the per-step move so that small speeds are still visible.
      final int x2 = getScreenX8( obj.getX8() + ( obj.getMoveX8() << 3 ) );
      final int y2 = getScreenY8( obj.getY8() + ( obj.getMoveY8() << 3 ) );
      mGraph.drawLine( x1, y1, x2, y2 );
    }
  }

  /**
   * Method to draw an asteroid.
   * By the depth distinguish different sizes.
   *
   * @param obj - Asteroid to be drawn.
   * 
   * @see ICompute#forAsteroid(Asteroid)
   */
  public void forAsteroid( Asteroid obj )
  {
    if( obj.isVisible() )
    {
      mGraph.setColor( Color.MAGENTA );
      // Depth selects the size: 0 gives radius 20, 15 gives radius 10, any other value gives
      // radius 5.
      switch( obj.getZ() )
      {
      case 0 :
        drawArc( obj, 20 );
        drawIdentifier( obj, 16 );
        break;
      case 15 :
        drawArc( obj, 10 );
        drawIdentifier( obj, 9 );
        break;
      default :
        drawArc( obj, 5 );
        drawIdentifier( obj, 6 );
        break;
      }
      drawVelocity( obj );
    }
    else if( obj.isExplosion() )
    {
      forExplosion( obj );
    }
  }
  /* Non-Javadoc.
   * @see ICompute#forAsteroid(FlyDetect)
   */
  public void forAsteroid( FlyDetect obj ){}
  /**
   * Draws explosion around an {@link AEnemy}.
   * The size of the explosion depends on the explosion-type of the enemy.
   *
   * @param obj - {@link AEnemy} to be drawn.
   */
  void forExplosion( AEnemy obj )
  {
    mGraph.setColor( Color.ORANGE );
    // Types not listed set the colour but draw nothing.
    switch( obj.getType() )
    {
    case 2176 :
      drawArc( obj, 5 );
      break;
    case 2198 :
      drawArc( obj, 9 );
      break;
    case 2229 :
      drawArc( obj, 13 );
      break;
    case 2256 :
      drawArc( obj, 17 );
      break;
    default :
      break;
    }
  }
  /**
   * Draw ships.
   * If ship is visible output triangle in fire direction.
   * If ship is in explosion state the triangle fades out.
   * Otherwise a yellow shape is drawn.
   * 
   * @param obj - Ship.
   * @see ICompute#forShip(Ship)
   */
  public void forShip( Ship obj )
  {
    int frameType = mModel.getFrameType();
    // The ship is drawn only in game and game-over frames; in any other frame it is skipped.
    if( frameType == GameModel.FRAME_TYPE_GAME
      || frameType == GameModel.FRAME_TYPE_GAME_OVER )
    {
      final double fireDirection = Angle.toRadiant( mModel.getFireDirection() );
      // Rounded ship vector of length 5. For direction 0: xWidth 5, yWidth 0. The triangle's rear
      // corners are then (x-5, y+5) and (x-5, y-5), and the nose is (x+10, y).
      final int xWidth =
        ( int ) Math.round( SHIP_SIZE * Math.cos( fireDirection ) );
      final int yWidth =
        ( int ) Math.round( SHIP_SIZE * -Math.sin( fireDirection ) );
      int x = getScreenX8( obj.getX8() );
      int y = getScreenY8( obj.getY8() );
      switch( obj.getState() )
      {
      case AFlyable.STATE_VISIBLE :
        // A visible ship restores full opacity, so a later fade in the jump starts from 255.
        mFade = 255;
        mGraph.setColor( new Color( 255, 255, 255, mFade ) );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x - xWidth + yWidth,
          y - yWidth - xWidth );
        this.mGraph.drawLine(
          x - xWidth + yWidth,
          y - yWidth - xWidth,
          x + xWidth + xWidth,
          y + yWidth + yWidth );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x + xWidth + xWidth,
          y + yWidth + yWidth );
        drawVelocity( obj );
        drawDirection( x, y, yWidth, xWidth, fireDirection );
        break;
      case AFlyable.STATE_JUMP :
        // Each paint in the jump lowers alpha by 16, clamped at 0. From 255 it reaches 0 after 16
        // paints. If the ship was never seen visible, mFade is still 0 and nothing is visible.
        if( mFade > 16 ) mFade -= 16;else mFade = 0;
        mGraph.setColor( new Color( 255, 255, 255, mFade ) );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x - xWidth + yWidth,
          y - yWidth - xWidth );
        this.mGraph.drawLine(
          x - xWidth + yWidth,
          y - yWidth - xWidth,
          x + xWidth + xWidth,
          y + yWidth + yWidth );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x + xWidth + xWidth,
          y + yWidth + yWidth );
        drawVelocity( obj );
        break;
      default :
        mGraph.setColor( Color.YELLOW );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x - xWidth + yWidth,
          y - yWidth - xWidth );
        // Here the two sides end half a ship vector apart on either side of the nose point instead
        // of meeting there.
        this.mGraph.drawLine(
          x - xWidth + yWidth,
          y - yWidth - xWidth,
          x + xWidth - ( yWidth >> 1 ),
          y + yWidth + ( xWidth >> 1 ) );
        this.mGraph.drawLine(
          x - xWidth - yWidth,
          y - yWidth + xWidth,
          x + xWidth + ( yWidth >> 1 ),
          y + yWidth - ( xWidth >> 1 ) );
        break;
      }
    }
  }
  /* Non-Javadoc.
   * @see ICompute#forShot(FlyDetect)
   */
  public void forShot( FlyDetect obj ){}
  /**
   * Draws shots.
   * If the velocity is to be print it draws additionally a fill velocity vector.
   * 
   * @param obj - Shot to be drawn.
   */
  public void forShot( Shot obj )
  {
    if( obj.isVisible() )
    {
      // Green marks shots whose isShip() is true; all others are pink.
      mGraph.setColor( ( obj.isShip() ) ? Color.GREEN : Color.PINK );
      this.drawArc( obj, 2 );
      drawIdentifier( obj, 3 );
      drawVelocity( obj );
    }
  }
  /**
   * Draws UFOs.
   * By the depth distinguish different sizes, in the same size UFOs identical shaped.
   *
   * @param obj - Object to be drawn.
   * @see ICompute#forUfo(Ufo)
   */
  public void forUfo( Ufo obj )
  {
    if( obj.isVisible() )
    {
      int width = 0, height = 0;
      // Depth 15 gives the large outline (12x5); any other depth gives the small one (6x3).
      switch( obj.getZ() )
      {
      case 15 :
        width = 12; height = 5;
        break;
      default :
        width = 6; height = 3;
        break;
      }
      mGraph.setColor( Color.RED );
      final int x = getScreenX8( obj.getX8() );
      final int y = getScreenY8( obj.getY8() );
      mGraph.drawLine(
        x - width + height,
        y - height,
        x + width - height,
        y - height );
      mGraph.drawLine(        
        x - width,
        y,
        x + width,
        y );
      mGraph.drawLine(        
        x - width + height,
        y + height,
        x + width - height,
        y + height );
      mGraph.drawLine(
        x - width,
        y,
        x - width + height,
        y + height );
      mGraph.drawLine(        
        x + width - height,
        y + height,
        x + width,
        y );
      // The height is doubled for the upper dome. All following lines use the doubled value, e.g.
      // depth 15: lower edge at y+5, top at y-10.
      height <<= 1;
      mGraph.drawLine(
        x - width,
        y,
        x - width + height,
        y - height );
      mGraph.drawLine(        
        x - width + height,
        y - height,
        x + width - height,
        y - height );
      mGraph.drawLine(        
        x + width - height,
        y - height,
        x + width,
        y );
      drawVelocity( obj );
    }
    else if( obj.isExplosion() )
    {
      forExplosion( obj );
    }
  }
  /**
   * @param identifier the identifier to set
   */
  public void setIdentifier( boolean identifier )
  {
    mIdentifier = identifier;
  }
  /**
   * @return the identifier
   */
  public boolean isIdentifier()
  {
    return mIdentifier;
  }
  /* (non-Javadoc)
   * @see java.awt.Component#paint(java.awt.Graphics)
   */
  @Override
  public void paint( Graphics g )
  {
    // The black fill covers every pixel, as setOpaque(true) promises Swing.
    g.setColor( Color.black );
    g.fillRect( 0, 0, getWidth(), getHeight() );
    // Stored so the ICompute callbacks can draw. It is only valid during this paint call.
    mGraph = g;
    // A high-score frame or the score flag shows only the high-score list; no objects are drawn.
    if( mShowScore
      || mModel.getFrameType() == GameModel.FRAME_TYPE_HIGH )
    {
      mGraph.setFont( mFontHigh );
      paintHighScores();
    }
    else
    {
      mGraph.setFont( mFontObj );
      // Drawing order sets stacking: shots are painted last and appear on top.
      mModel.forShip( this );
      mModel.forUfo( this );
      mModel.forAllAsteroids( this );
      mModel.forAllShots( this );
    }
  }

  /**
   * Draw the highest-score-list.
   */
  private void paintHighScores()
  {
    mGraph.setColor( TEXT_COLOR );
    FontMetrics fm = mGraph.getFontMetrics( mFontHigh );
    int height = fm.getHeight();
    int xo = 230;
    int y = 100;
    mGraph.drawString( "HOECHSTERGEBNIS", xo, y );
    int offset = 10;
    // This leaves one empty line between the title and the first entry.
    y += height;
    for( int i = 0; i < HighScores.MAX_SCORES; i++ )
    {
      // The row advances even for a null entry, so missing scores leave gaps instead of shifting
      // later rows up.
      y += height;
      String score = mModel.getScore( i );
      if( score != null )
      {
        // Each entry needs at least three whitespace-separated tokens; fewer makes nextToken
        // throw.
        StringTokenizer st = new StringTokenizer( score );
        // The first token is right-aligned to xo+20 and the second to xo+90. The third starts at
        // xo+110.
        drawStringLeft( st.nextToken(), xo, y, 20, fm );
        drawStringLeft( st.nextToken(), xo + offset, y, 80, fm );
        mGraph.drawString( st.nextToken(), xo + offset + offset + 90, y );
      }
    }
  }
  /**
   * Method which scale the model coordinates into the screen coordinates.
   *
   * @param x8 - Coordinate to be scaled.
   * @return Scaled coordinate.
   */
  private static int getScreenX8( int x8 )
  {
    // Model range 0..8191 maps to 0..639, e.g. x8 4096 gives 640*4096 >> 13 = 320.
    return ( WIDTH * x8 ) >> 13;
  }
  /**
   * Method which scale the model coordinates into the screen coordinates.
   * The y-axis is flipped.
   *
   * @param y8 - Coordinate to be scaled.
   * @return Scaled coordinate.
   */
  private static int getScreenY8( int y8 )
  {
    // Flipped around 7160 and scaled by WIDTH, the same as x, so the aspect ratio is kept. y8 7160
    // gives 0 and y8 1024 gives 479. Values above 7160 give negative rows.
    return ( WIDTH * ( 7160 - y8 ) ) >> 13;
  }
  /**
   * @param showScore the showScore to set
   */
  public void setShowScore( boolean showScore )
  {
    mShowScore = showScore;
  }
  /**
   * @param velocity the velocity to set
   */
  public void setVelocity( boolean velocity )
  {
    mVelocity = velocity;
  }
  /**
   * @return the velocity
   */
  public boolean isVelocity()
  {
    return mVelocity;
  }

}
