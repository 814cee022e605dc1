package solvenor.io.webservices.amazon;

import java.util.Hashtable;

/**
 * Helper class to build REST style web service requests to Amazon. To run a
 * request against a REST endpoint, construct a request object and update the
 * query parameters as appropriate. Then build and run a RestRequest, passing
 * executing the query. If successful, the response will contain the XML from
 * Amazon. See documentation within AbstractRestQuery for details on fields and
 * methods.
 * 
 */
public class SimilarityLookupRest extends AbstractRestQuery {
    // Instance fields
    private String[] parameterNames = { "Condition", "DeliveryMethod", "ISPUPostalCode",
            "ItemId", "MerchantId", "ProductGroup", "ResponseGroup", "SimilarityType" };
    /**
     * Must match the 8 names above; the batched array has NUM_PARAMS*3 slots and is indexed by
     * j+(i*parameterNames.length).
     */
    private static int NUM_PARAMS = 8;
    
    /**
     * SimilarityLookupRest constructor
     * @param batched Flag for indicating whether operation is part of a REST batch request
     */
    public SimilarityLookupRest(boolean batched) {
        // Populate common query parameters
        this.batched = batched;
        // Common parameters are built first; the operation-specific table is created afterward.
        constructCommonParameters();

        if (this.batched) {
            // If we are constructing this as part of a batch request, we create a new array
            // of query parameter names. Parameter names are prepended with
            // "<category>.[Shared|1|2|..]."
            String newParameterNames[] = new String[NUM_PARAMS*3];            
            String parmPrefix[] = new String[] {
                    "SimilarityLookup.Shared.", "SimilarityLookup.1.", "SimilarityLookup.2."
                };
            for (int i = 0; i < parmPrefix.length; i++) {
                for (int j = 0; j < parameterNames.length; j++) {
                    if (!parameterNames[j].startsWith(parmPrefix[i])) {
                        // Three prefixes times 8 names give 24 slots; for example
                        // "SimilarityLookup.2.ItemId" goes to index 3+2*8 = 19.
                        newParameterNames[j+(i*parameterNames.length)] = parmPrefix[i]+parameterNames[j];                        
                    }
                }
            }
            // After this the map keys and queryParameterNames hold only prefixed names, so callers
            // must use the "SimilarityLookup.<n>." form when batched.
            parameterNames = newParameterNames;
        } 
        queryParameters = new Hashtable<String, String>();
        for (int i = 0; i < parameterNames.length; i++) {
            // Each key starts as an empty string so that every parameter name is present in the
            // map.
            queryParameters.put(parameterNames[i], "");
        }
        // Copy to queryParameterNames
        queryParameterNames = parameterNames;
        // The prefixes in the batch branch spell out this name separately, so the two must be
        // changed together.
        queryName = "SimilarityLookup";
    }
}
