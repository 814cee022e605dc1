/*
 * Control strip for the hull demo: choices for the point generator and the hull algorithm, a
 * point-count field, and erase, place and launch buttons. All user input is forwarded to one
 * Algorithms target. Buttons reach actionPerformed through the action commands "1" to "3", and
 * Choice selections reach itemStateChanged by their label text. After a launch, the panel reads
 * the target's elapsedTime, hullSize, nbEarlyErrors and nbLateErrors fields back into its labels.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * One object listens to both Choices, all three buttons and key presses in the count field.
 */
class DrawControls extends Panel implements ItemListener,
		 ActionListener, KeyListener {

		public static final String RAND1 = "Aire";			// Dans un rectangle
		public static final String RAND2 = "Carre";			// Sur un carré
		public static final String RAND3 = "Disque";		// Disque : remplissant
		public static final String RAND4 = "Cercle";		// Disque : bordure
		public static final String RAND5 = "Gauss I";		// Gaussienne serrée
		public static final String RAND6 = "Gauss E";		// Gaussienne élargie
		public static final String RAND7 = "Tricky";

        public static final String ALGO1 = "Naif";			// Version naïve
		public static final String ALGO2 = "Incremental";	// En ajoutant un par un les points
		public static final String ALGO3 = "Graham";		// Version de Graham
		public static final String ALGO4 = "Gift Wrapping";	// Enveloppement de cadeau
		public static final String ALGO5 = "Quick";			// Version quick hull (type quick sort)
	
		/**
		 * nbButton places generated points and launchButton runs the chosen algorithm. Their
		 * commands are set in createComponents.
		 */
		Button resetButton, launchButton, logButton, nbButton ;
		TextField nbTextfield;
		Choice algos, randomAlgos;
		Label timeLabel, sizeLabel, errorLabel;

		// Décideur de l'algorithme adopté par l'utilisateur :
		Algorithms target;

		/**
		 * Constructor
		 * @param t the target algorithms for command execution 
		 */
		public DrawControls(Algorithms t){
			// target must be set before any event arrives, since every handler forwards to it.
			target = t;
			setLayout(new FlowLayout());
			setBackground(Color.lightGray);
			// Panel's FlowLayout ignores the "Center" constraint, so the built panel is simply
			// added in flow order.
			add(createComponents(), "Center");
			}

			
		/**
		 * Builds a left group (generator, count, erase/place) and a right group (launch,
		 * algorithm, time, size, errors) with an empty panel between them. All three sit in a
		 * default FlowLayout Panel, which ignores the "West"/"Center"/"East" names and lays them
		 * out left to right in the order they are added.
		 */
		public Component createComponents(){
	    	Label label;

			label = new Label("Placer des points");
			label.setForeground(Color.blue.darker());

			randomAlgos = new Choice();
			randomAlgos.addItemListener(this);
			randomAlgos.addItem(RAND1);
			randomAlgos.addItem(RAND2);
			randomAlgos.addItem(RAND3);
			randomAlgos.addItem(RAND4);
			randomAlgos.addItem(RAND5);
			randomAlgos.addItem(RAND6);
			randomAlgos.addItem(RAND7);
			randomAlgos.setBackground(Color.white);
			
			Panel pAlgos = new Panel();
			pAlgos.setLayout(new GridLayout(1,0));
			pAlgos.add(new Label("Cible : "));
			pAlgos.add(randomAlgos);
			// Starts at 3 points. drawPoints parses this text, so it must hold a plain integer.
			nbTextfield = new TextField("3");
			// The key listener is registered only on this field, so the F-keys, Enter and Escape
			// shortcuts work only while it has focus.
			nbTextfield.addKeyListener(this);
            Panel pAlgos1 = new Panel();
            pAlgos1.setLayout(new GridLayout(1,0));
			pAlgos1.add(new Label("Nombre : "));
			pAlgos1.add(nbTextfield);
			resetButton = new Button("Effacer");
			resetButton.addActionListener(this);
			// These strings are parsed as integers in actionPerformed: "1" erases, "2" places
			// points, "3" launches.
			resetButton.setActionCommand("1");
			nbButton = new Button("Placer");
			nbButton.addActionListener(this);
			nbButton.setActionCommand("2");
            Panel pAlgos2 = new Panel();
            pAlgos2.setLayout(new GridLayout(1,0));
            pAlgos2.add(resetButton);
            pAlgos2.add(nbButton);
            Panel leftPanel = new Panel();
            leftPanel.setLayout(new GridLayout(4, 1));
            leftPanel.add(label);
            leftPanel.add(pAlgos);
            leftPanel.add(pAlgos1);
            leftPanel.add(pAlgos2);

            // Panel "middle" : pour boutons et options du calcul
            label = new Label("Calculer l'EC");
            label.setForeground(Color.blue.darker());
			launchButton = new Button("Lancer");
			launchButton.addActionListener(this);
			launchButton.setActionCommand("3");
			Panel pMid = new Panel();
			pMid.setLayout(new GridLayout(1,0));
			pMid.add(label);
			pMid.add(launchButton);

			algos = new Choice();
			algos.addItemListener(this);
			algos.addItem(ALGO1);
			algos.addItem(ALGO2);
			algos.addItem(ALGO3);
			algos.addItem(ALGO4);
			algos.addItem(ALGO5);
			algos.setBackground(Color.white);
			
			Panel pAlgos4 = new Panel();
            pAlgos4.setLayout(new GridLayout(1,0));
            pAlgos4.add(new Label("Algo : "));
            pAlgos4.add(algos);
            
            timeLabel = new Label("0 min 0 s 0 ms");
            timeLabel.setForeground(Color.red.darker());
            Panel pAlgos5 = new Panel();
			pAlgos5.setLayout(new GridLayout(1,0));
			pAlgos5.add(new Label("Temps : "));
			pAlgos5.add(timeLabel);
			
			sizeLabel = new Label("0");
			sizeLabel.setForeground(Color.red.darker());
			errorLabel = new Label("0 ; 0");
			errorLabel.setForeground(Color.red.darker());
            Panel pAlgos6 = new Panel();
			pAlgos6.setLayout(new GridLayout(1,0));
			pAlgos6.add(new Label("Taille : "));
			pAlgos6.add(sizeLabel);
			pAlgos6.add(new Label("Erreurs : "));
			pAlgos6.add(errorLabel);
			
			Panel pAlgos2only = new Panel();
            pAlgos2only.setLayout(new GridLayout(4,1));
            pAlgos2only.add(pMid); 
            pAlgos2only.add(pAlgos4);
            pAlgos2only.add(pAlgos5);
            pAlgos2only.add(pAlgos6);
            
            Panel middleRightPanel = new Panel();
            middleRightPanel.add(new Label(""));
            
            Panel leftMidPanel = new Panel();
			leftMidPanel.add("West", leftPanel);
			leftMidPanel.add("Center", middleRightPanel);
			leftMidPanel.add("East", pAlgos2only);

			return leftMidPanel;
		}

		@Override
		public void paint(Graphics g){
			Rectangle r = getBounds();
			g.setColor(Color.lightGray);
			g.draw3DRect(0,0,r.width,r.height,false);
		}

		@Override
		public void itemStateChanged(ItemEvent e){
			// The local target shadows the Algorithms field, which is why the calls below use
			// this.target.
			Object target = e.getSource();
			if ( target instanceof Choice){
				// Both Choices share this handler. Their labels are all distinct, so the selected
				// text alone tells which index to send: 1 to 5 for algorithms and 1 to 7 for
				// generators, in list order.
				String item = (String)e.getItem();
				if (item.equals(ALGO1))			// Naïf
	      			this.target.setAlgorithm(1);
		     	
	      		else if (item.equals(ALGO2))	// Incrémental
	      			this.target.setAlgorithm(2);
	      		
	    		else if (item.equals(ALGO3))	// Graham
	    			this.target.setAlgorithm(3);
	    			
	    		else if (item.equals(ALGO4))	// Gift Wrapping
	    			this.target.setAlgorithm(4);
	    		
	    		else if (item.equals(ALGO5))	// Quick Hull
	    			this.target.setAlgorithm(5);
	
	    		else if (item.equals(RAND1))		// Dans un rectangle
	    			this.target.setRandomAlgorithm(1);
	    			
	    		else if (item.equals(RAND2))		// Sur un carré
	    			this.target.setRandomAlgorithm(2);
	    			
	    		else if (item.equals(RAND3))		// Disque remplissant
	    			this.target.setRandomAlgorithm(3);
	    		
	    		else if (item.equals(RAND4))		// Cercle : bordure seulement
	    			this.target.setRandomAlgorithm(4);
	    		
	    		else if (item.equals(RAND5))		// Gaussienne serrée autour du centre
	    			this.target.setRandomAlgorithm(5);
	    		
	    		else if (item.equals(RAND6))		// Gaussienne large autour du centre
	    			this.target.setRandomAlgorithm(6);
	    			
	    		else if (item.equals(RAND7))		// Random indescriptible
	    			this.target.setRandomAlgorithm(7);
			}
		}

		// Effacer
		public void erase(){
			target.erase();
		}

		// Lancer le dessin
		public void drawPoints(){
			// A non-integer count makes Integer.valueOf throw NumberFormatException, which the
			// calling event handler catches and prints.
			target.drawPoints(Integer.valueOf(nbTextfield.getText()));
		}
		
		// Lancer le calcul
		public void launch(){
			// The button is disabled only for the duration of the target.launch() call, which runs
			// before the labels are refreshed.
			launchButton.setEnabled(false);
			target.launch();
			
			int seconds, milli, minutes;
			// Splits elapsedTime in milliseconds, for example 125432: milli = 432, seconds = 125 %
			// 60 = 5, minutes = (125 − 5) / 60 = 2, giving "2 min 5 s 432 ms".
			milli = target.elapsedTime % 1000;
			seconds = (target.elapsedTime - milli) / 1000;
			seconds = seconds % 60;
			minutes = (target.elapsedTime - milli) / 1000;
			minutes = (minutes-seconds) / 60;
			
			timeLabel.setText(new Integer(minutes).toString()+" min "+
					new Integer(seconds).toString()+" s "+
					new Integer(milli).toString()+" ms");

			// The size label shows hullSize. The error label shows the early and late error counts
			// separated by " ; ".
			sizeLabel.setText(new Integer(target.hullSize).toString());
			errorLabel.setText(new Integer(target.nbEarlyErrors).toString()+" ; "+
					new Integer(target.nbLateErrors).toString());
			
			launchButton.setEnabled(true);
		}
		
		@Override
		public void actionPerformed(ActionEvent ev){
        	try{
    			// A command that is not an integer throws NumberFormatException. An integer
    			// outside 1 to 3 throws the generic exception below. Both, and any exception from
    			// the actions, are caught here and only their message is printed.
    			switch (  Integer.valueOf( ev.getActionCommand() ) ){
                    case 1: erase(); break;
                    
                    case 2: drawPoints(); break;

                    case 3: launch(); break;
                    
                    default: throw new Exception("Action non repertoriee");
            	  }
           }catch (Exception e){System.out.println(e.getMessage());}
		}

        // On a tapé une touche
		@Override
		public void keyPressed(KeyEvent e) {
			try{
				// F1 to F4 call the target's toggles and options. F9, Enter and F12 repeat the
				// erase, place and launch buttons, and Escape exits the JVM. Other keys do
				// nothing.
				switch ( e.getKeyCode() ) {
					case KeyEvent.VK_F1: target.boostAlgo();
						break;
					case KeyEvent.VK_F2: target.setSlowDraw();
						break;
					case KeyEvent.VK_F3: target.setDoubleTest();
						break;
					case KeyEvent.VK_F4: target.setBigDecimal();
						break;
					case KeyEvent.VK_F9: erase();
						break;
					case KeyEvent.VK_ENTER: drawPoints();
						break;
					case KeyEvent.VK_F12: launch();
						break;
					case KeyEvent.VK_ESCAPE: System.exit(0);
						break;
					}
			}catch (Exception ex){System.out.println("Erreur : " + ex.getMessage());}
				
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}


		/**
		 * Only constructs a ConvexHull, without calling init or placing it in a frame.
		 */
		public static void main(String [] args){
			new ConvexHull();
		}
	}
