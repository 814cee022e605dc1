package edu.rendanor.solvenor.geom;

import java.util.Vector;

/**
 * Holds the outcome of a collision test. The no-argument constructor leaves both flags false and
 * the vector null.
 */
public class PolygonCollisionResult {
	
	boolean WillIntersect;		// Are the polygons going to intersect forward in time?
	boolean Intersect;			// Are the polygons currently intersecting?
	Vector MinimumTranslationVector;	// The translation to apply to polygon A to push the polygons apart.
	
	public PolygonCollisionResult(){
		
	}

	public PolygonCollisionResult(boolean willIntersect, boolean intersect,
			Vector minimumTranslationVector) {
		super();
		WillIntersect = willIntersect;
		Intersect = intersect;
		MinimumTranslationVector = minimumTranslationVector;
	}
	
	

}
