/*
 * Draws a scatter plot of two adjacent rows of two Jama matrices: each column of A becomes a "*"
 * passage label, and each column of B becomes a blue "+" term label. Both are placed on a w by h
 * area with a 50 pixel margin and light gray axes through its centre. makeLSALayout wraps the
 * panel in a toolbar whose sliders change the font size and label truncation lengths and then
 * repaint. Save renders the same drawing into an image and writes it as a PNG. makeTable
 * separately writes a thresholded copy of a matrix to a text file in the user's home directory.
 */
package solvenor.util.matrix;

import Jama.Matrix;

import edu.rendanor.solvenor.gui.ZoomablePanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Plot extends ZoomablePanel    {

	Matrix X;
	Matrix A;
	Matrix B;
		
	String[] terms;
	String[] docs;
	
	int w;
	int h;
	int fontsize;
	int docLength;
	int termLength;
	JSlider fontsizeSlider;
	JSlider docLengthSlider;
	JSlider termLengthSlider;
	JButton saveButton;

	boolean PrintToImage=false;
	BufferedImage image = null;

	/**
	 * Scale factor applied to every drawn coordinate; save sets it to 1 both before and after
	 * rendering, so it currently stays 1.
	 */
	int dpi = 1;

	final int dimensions = 10;
	
	int xDimension; // dimension drawn on the x axis; the next one is drawn on the y axis

	/**
	 * Decided once in the constructor from whether prefix is null; only prefix[0] is ever
	 * consulted.
	 */
	boolean PREFIX; // use the shared doc prefix, e.g., "A:"
	String[] prefix; // A:
	
	public Plot( Matrix A, Matrix B, String[] terms, String[] docs, int xDimension, String[] prefix ) {
		super();
		this.prefix = prefix;
		if ( this.prefix==null ) {
			PREFIX=false;
		} else {
			PREFIX=true;
		}
		this.xDimension=xDimension;
		this.terms = terms;
		this.docs = docs;
		this.A = A;
		this.B = B;

		// Plot area in pixels; getWidth and getHeight add a 50 pixel margin on each side, giving
		// 1300 by 1000.
		this.w = 1200;
		this.h = 900;

		setSize( w+100, h+100 );
		setVisible( true );
		fontsize=6;
		docLength=20;
		termLength=20;
	}

	public int getWidth() {
		return w+100;
	}

	public int getHeight() {
		return h+100;
	}
	
	public void paintComponent( Graphics g ) {
		super.paintComponent(g);
		this.setBackground( Color.white );
		draw(g,dpi);
	}
	
	private void draw( Graphics g, int dpi ) {
		
		g.setColor( Color.lightGray );
		
		// a horizontal line
		g.drawLine( 50*dpi, (h/2+50)*dpi, (w+50)*dpi, (h/2+50)*dpi );

		// a vertical line
		g.drawLine( (w/2+50)*dpi, 50*dpi, (w/2+50)*dpi, (h+50)*dpi );

		// Terms are painted after passages, so they are drawn over any passage labels they
		// overlap.
		this.paintDocs( g, this.A, Color.red, this.docs, dpi );
		
		this.paintTerms( g, this.B, Color.blue, this.terms, dpi );
	}
	
	public void save() {

		dpi = 1;
		
		// Renders into an off-screen image through the same draw path as painting on screen.
		image = (BufferedImage) createImage(width*dpi, height*dpi);
		
		Graphics g = image.getGraphics();
		g.setColor( Color.white );
		g.fillRect( 0, 0, width*dpi, height*dpi );
		draw(g,dpi);

		// Names the file after the two plotted rows; for example, xDimension 3 gives
		// lsa_plot3-4.png in the working directory.
		File file = new File( "lsa_plot" + xDimension + "-" + (xDimension+1) + ".png" );

		try {
			// save the image to a file
			ImageIO.write( image, "png", file );
			repaint();

			JOptionPane.showMessageDialog( null, "The plot is saved to " + file.getAbsolutePath() + "." );
		} catch( IOException e ) {
		}

		dpi = 1;
		repaint();
	}
	
	public void paintDocs( Graphics g, Matrix A, Color color, String[] labels, int dpi ) {
		for( int i=0; i<A.getColumnDimension(); ++i ) {
			
			double x = A.get( xDimension, i );   // x axis
			double y = A.get( xDimension+1, i ); // y axis
			// Maps a coordinate in [-1,1] to the plot area. With w=1200, x=0 gives 650, which is
			// the vertical axis, and x=1 gives 1250.
			int left = (int)(x * (w)/2+(w)/2 + 50);
			// Inverts y so that positive values go up. With h=900, y=1 gives 50, y=0 gives 500 and
			// y=-1 gives 950.
			int top = h - (int)(y * (h)/2) - h/2 + 50;
			
			Graphics2D g2 = (Graphics2D)g;
			
			String label=labels[i];

			// Labels starting with prefix[0] take the given colour and all others are green.
			// Either way, the first two characters are cut off, so each label needs at least two
			// characters.
			if ( PREFIX ) {
				if ( label.startsWith( prefix[0] ) ) {
					g2.setColor( color );
				} else {
					g2.setColor( Color.GREEN );
				}
				label = label.substring(2);// remove the prefix
			} else {
				g2.setColor( color );
			}

			g2.setFont( new Font( "SansSerif",  Font.BOLD, fontsize ) );
			// Draws at 60% opacity over what is already painted, so overlapping labels stay partly
			// visible.
			g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.6f) );
			if ( label!=null ) {
				// Shortens long labels to docLength-2 characters plus "...". For example, a length
				// of 20 keeps 18 characters, giving 21 in total. A length of 1 blanks the label,
				// because docLength-2 would be negative.
				if ( label.length()>docLength	 ) {
                                        if ( docLength==1 ) {
                                               label = "";
                                        } else {
                                               label = labels[i].substring(0,docLength-2) + "...";
                                        }
				}
				g2.drawString("* " + label, left*dpi, top*dpi );
			}
		}
	}

	public void setFontSize( int fontsize ) {
		this.fontsize=fontsize;
		repaint();
	}

	public int getFontSize() {
		return this.fontsize;
	}

	public void setDocLength( int docLength ) {
		this.docLength=docLength;
		repaint();
	}

	public int getDocLength() {
		return this.docLength;
	}

	public void setTermLength( int termLength ) {
		this.termLength=termLength;
		repaint();
	}

	public int getTermLength() {
		return this.termLength;
	}

	public JPanel makeLSALayout() {
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() );

		panel.add( this, BorderLayout.CENTER );

		JPanel toolbar = new JPanel();
		toolbar.setLayout( new FlowLayout() );

		JLabel zoomIn = new JLabel( "Zoom +" );
		JLabel zoomOut = new JLabel( "Zoom -" );

		// If loading an icon throws, the text labels created above stay in use.
		try {

			URL url_zoomIn = this.getClass().getResource( "/resources/zoomin.png" );
			zoomIn = new JLabel( new ImageIcon(url_zoomIn));

			URL url_zoomOut = this.getClass().getResource( "/resources/zoomout.png" );
			zoomOut = new JLabel( new ImageIcon(url_zoomOut));

		} catch ( Exception e ) {
			System.err.println( "Exception: ZoomablePanel: " + e.getMessage() );
		}

		
		// The orientation 0 is horizontal. The range starts at 1, which keeps the font size and
		// both lengths at 1 or more, the value the truncation code handles separately.
		fontsizeSlider = new JSlider( 0, 1, 50, fontsize );
		fontsizeSlider.setValue( fontsize );
		fontsizeSlider.setMajorTickSpacing( 10 );
		fontsizeSlider.setMinorTickSpacing( 1 );
		fontsizeSlider.setPaintTicks( true );
		fontsizeSlider.setPaintLabels( false );
		// Each slider change writes the new value through its setter, which repaints the plot
		// immediately.
		fontsizeSlider.addChangeListener(
				new ChangeListener() {
					public void stateChanged( ChangeEvent e ){
						setFontSize(fontsizeSlider.getValue());
					}
				}
		);

		docLengthSlider = new JSlider( 0, 1, 100, docLength );
		docLengthSlider.setValue( docLength );
		docLengthSlider.setMajorTickSpacing( 10 );
		docLengthSlider.setMinorTickSpacing( 2 );
		docLengthSlider.setPaintTicks( true );
		docLengthSlider.setPaintLabels( false );
		docLengthSlider.addChangeListener(
				new ChangeListener() {
					public void stateChanged( ChangeEvent e ){
						setDocLength(docLengthSlider.getValue());
					}
				}
		);

		termLengthSlider = new JSlider( 0, 1, 100, termLength );
		termLengthSlider.setValue( termLength );
		termLengthSlider.setMajorTickSpacing( 10 );
		termLengthSlider.setMinorTickSpacing( 2 );
		termLengthSlider.setPaintTicks( true );
		termLengthSlider.setPaintLabels( false );
		termLengthSlider.addChangeListener(
				new ChangeListener() {
					public void stateChanged( ChangeEvent e ){
						setTermLength(termLengthSlider.getValue());
					}
				}
		);

		saveButton = new JButton( "Save" );
		saveButton.setToolTipText( "Save to PNG" );
		saveButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent ae ) {
						save();
					}
		} );


		zoomIn.setToolTipText( "Zoom In" );
		zoomOut.setToolTipText( "Zoom Out" );
		toolbar.add( zoomOut );
		// The zoom bar and scroll bars come from the ZoomablePanel superclass and are placed
		// around this panel.
		toolbar.add( super.getZoomBar() );
		toolbar.add( zoomIn );
		toolbar.add( new JLabel( "Fontsize:" ) );
		toolbar.add( fontsizeSlider );
		toolbar.add( new JLabel( "Term Length:" ) );
		toolbar.add( termLengthSlider );
		toolbar.add( new JLabel( "Passage Length:" ) );
		toolbar.add( docLengthSlider );
		toolbar.add( this.saveButton );
		panel.add( toolbar, BorderLayout.NORTH );

		panel.add( super.getHorizontalBar(), BorderLayout.SOUTH );
		panel.add( super.getVerticalBar(), BorderLayout.EAST );
		panel.setSize( getWidth(), getHeight() );

		return panel;
	}

	/**
	 * Uses the same coordinate mapping as paintDocs. Term labels always use the given colour, have
	 * no prefix handling and are truncated to termLength.
	 */
	public void paintTerms( Graphics g, Matrix B, Color color, String[] labels, int dpi ) {
		for( int i=0; i<B.getColumnDimension(); ++i ) {

			double x = B.get( xDimension, i );
			double y = B.get( xDimension+1, i );
			int left = (int)( x * (w)/2+(w)/2 + 50);
			int top = h - (int)(y * (h)/2) - h/2 + 50;
			
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor( color );
			g2.setFont( new Font("SansSerif",  Font.BOLD, fontsize ) );
			g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.6f) );
			String label=labels[i];
			// Uses the same truncation rule as passages: with termLength 10, a longer term becomes
			// 8 characters plus "...".
			if ( label.length()>termLength ) {
				if ( termLength==1 ) {
					label = "";
				} else {
					label = labels[i].substring(0,termLength-2) + "...";
				}
			}
			g2.drawString("+" + label, left*dpi, top*dpi);
		}
	}
	
	public void makeTable( Matrix A, int dimensions, String[] terms ) {
		// print to console
		System.err.println( "row dimension=" + A.getRowDimension() );
		System.err.println( "col dimension=" + A.getColumnDimension() );
		
		// Columns 0 to dimensions-1 inclusive are kept, so A needs at least dimensions columns,
		// and all of them are written.
		Matrix m = A.getMatrix( 0, A.getRowDimension()-1, 0, dimensions-1 );

		// print to file; values not above 0.5 are written as 0
		File f;
		try {
			f = new File( System.getProperty("user.home") + File.separator + "svd-table.txt" );
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			for( int i=0; i<m.getRowDimension(); ++i ) {
				// terms is indexed by row, so it needs at least as many entries as A has rows.
				bw.write( terms[i] + "\t" );
				for( int j=0; j<dimensions; ++j ) {
					double a = m.get(i,j);
					if ( a<=0.5 ) {
						a=0.0;
					}
					// Each line holds the term followed by one tab-separated value per kept
					// column.
					bw.write( a + "\t" );
				}
				bw.write( "\n" );
			}	
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();		
			System.err.println( "Exported SVD table: " + f.getAbsolutePath() );			
		} catch ( IOException e ) {
			System.err.println( "solvenor.util.matrix.Plot(302): " + e.getMessage() );
			return;
		}
	}
}
