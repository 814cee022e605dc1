/*
 * Builds per-slice color gradients. The channels step linearly from start to end in 255 steps, and
 * every (255/sliceCount)th step is kept until sliceCount colors are collected. For 5 slices that
 * is steps 51, 102, 153, 204 and 255, so the last color is end. getKMLPalette prefixes each hex
 * color with separate vertex and edge strings. sliceCount must be 1 to 255, because a larger count
 * makes the step 0 and the modulo throws ArithmeticException.
 */
package solvenor.io.data.kml;

import java.awt.Color;

public class KMLColor {
	static String vC = "7d";
	static String eC = "4d";
	String vColor, eColor;
	
	public KMLColor(){
	}
	
	//colors for vertices and edges
	public KMLColor(String s1, String s2){
		vColor = s1;
		eColor = s2;
	}

	public static Color[] getPalette(int sliceCount, Color start, Color end){
		Color[] colors = new Color[sliceCount];
		
		int red=start.getRed();
		int green=start.getGreen();
		int blue=start.getBlue();
		
		int redTo=end.getRed();
		int greenTo=end.getGreen();
		int blueTo=end.getBlue();
		
		double myred=(redTo - red)/255.0;
		double mygreen=(greenTo - green)/255.0;
		double myblue=(blueTo - blue)/255.0;
		
		int a=0;
		for(int i=1; i<=255; i++){
			Color col=new Color((int)(red + myred*i), (int)(green + mygreen*i), (int)(blue + myblue*i) );
			
			if(i%(255/sliceCount)==0 && a<sliceCount){
				colors[a++] = col;
			}
		}

		return colors;
	}

	public static String[] getPaletteHex(int sliceCount, Color start, Color end){
		String[] colors = new String[sliceCount];
		
		int red=start.getRed();
		int green=start.getGreen();
		int blue=start.getBlue();
		
		int redTo=end.getRed();
		int greenTo=end.getGreen();
		int blueTo=end.getBlue();
		
		double myred=(redTo - red)/255.0;
		double mygreen=(greenTo - green)/255.0;
		double myblue=(blueTo - blue)/255.0;
		
		int a=0;
		for(int i=1; i<=255; i++){
			Color col=new Color((int)(red + myred*i), (int)(green + mygreen*i), (int)(blue + myblue*i) );
			
			if(i%(255/sliceCount)==0 && a<sliceCount){
				// getRGB includes an alpha byte, so the hex string has eight digits; dropping two
				// leaves the six color digits.
				colors[a++] = Integer.toHexString(col.getRGB()).substring(2);
			}
		}

		return colors;
	}
	
	//vC and eC are the prefixes put before the hex color of vertices and edges
	public static KMLColor[] getKMLPalette(int sliceCount, Color start, Color end, String vC, String eC){
		KMLColor[] colors = new KMLColor[sliceCount];
		
		String[] cHex = getPaletteHex(sliceCount, start, end);

		for(int i=0; i<colors.length; i++){
			colors[i] = new KMLColor();
			colors[i].vColor = vC + cHex[i];
			colors[i].eColor = eC + cHex[i];
		}
		
		return colors;
	}
}
