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
public class SellerLookupRest extends AbstractRestQuery {
    // Instance fields
    private String[] parameterNames = { "FeedbackPage", "ResponseGroup", "SellerId" };
    /**
     * NUM_PARAMS must equal parameterNames.length; the batch array is sized NUM_PARAMS*3 and
     * filled by index j+(i*parameterNames.length), so a smaller value overflows it.
     */
    private static int NUM_PARAMS = 3;
    
    /**
     * SellerLookupRest constructor
     * @param batched Flag for indicating whether operation is part of a REST batch request
     */
    public SellerLookupRest(boolean batched) {
        // Populate common query parameters
        this.batched = batched;
        // Runs before this class fills queryParameters and queryParameterNames, which are both
        // replaced below.
        constructCommonParameters();

        if (this.batched) {
            // If we are constructing this as part of a batch request, we create a new array
            // of query parameter names. Parameter names are prepended with
            // "<category>.[Shared|1|2|..]."
            String newParameterNames[] = new String[NUM_PARAMS*3];            
            String parmPrefix[] = new String[] {
                    "SellerLookup.Shared.", "SellerLookup.1.", "SellerLookup.2."
                };
            for (int i = 0; i < parmPrefix.length; i++) {
                for (int j = 0; j < parameterNames.length; j++) {
                    if (!parameterNames[j].startsWith(parmPrefix[i])) {
                        // Slots are laid out prefix by prefix: with 3 names,
                        // "SellerLookup.1.SellerId" lands at index 2+1*3 = 5 of the 9.
                        newParameterNames[j+(i*parameterNames.length)] = parmPrefix[i]+parameterNames[j];                        
                    }
                }
            }
            // From here on only the prefixed names exist; the plain names are not kept as keys in
            // batch mode.
            parameterNames = newParameterNames;
        } 
        queryParameters = new Hashtable<String, String>();
        for (int i = 0; i < parameterNames.length; i++) {
            // Every name starts with an empty value, so each one is present as a key before
            // callers set it.
            queryParameters.put(parameterNames[i], "");
        }
        // Copy to queryParameterNames
        queryParameterNames = parameterNames;
        // Set last, after the parameter table; the batch prefixes above repeat this same name by
        // hand.
        queryName = "SellerLookup";
    }
}
