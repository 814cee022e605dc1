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
public class TransactionLookupRest extends AbstractRestQuery {
    // Instance fields
    private String[] parameterNames = { "ResponseGroup", "TransactionId" };
    /**
     * Has to stay equal to the 2 entries in parameterNames, because the batched array is
     * NUM_PARAMS*3 long.
     */
    private static int NUM_PARAMS = 2;
    
    /**
     * TransactionLookupRest constructor
     * @param batched Flag for indicating whether operation is part of a REST batch request
     */
    public TransactionLookupRest(boolean batched) {
        // Populate common query parameters
        this.batched = batched;
        // Called before the operation table below is built.
        constructCommonParameters();

        if (this.batched) {
            // If we are constructing this as part of a batch request, we create a new array
            // of query parameter names. Parameter names are prepended with
            // "<category>.[Shared|1|2|..]."
            String newParameterNames[] = new String[NUM_PARAMS*3];            
            String parmPrefix[] = new String[] {
                    "TransactionLookup.Shared.", "TransactionLookup.1.", "TransactionLookup.2."
                };
            for (int i = 0; i < parmPrefix.length; i++) {
                for (int j = 0; j < parameterNames.length; j++) {
                    if (!parameterNames[j].startsWith(parmPrefix[i])) {
                        // Each prefix owns a block of 2 slots:
                        // "TransactionLookup.Shared.ResponseGroup" at 0, ".1.TransactionId" at
                        // 1+1*2 = 3, six slots in all.
                        newParameterNames[j+(i*parameterNames.length)] = parmPrefix[i]+parameterNames[j];                        
                    }
                }
            }
            // Batched requests keep only the prefixed names as keys.
            parameterNames = newParameterNames;
        } 
        queryParameters = new Hashtable<String, String>();
        for (int i = 0; i < parameterNames.length; i++) {
            // Each name starts with an empty value so it exists as a key before any value is set.
            queryParameters.put(parameterNames[i], "");
        }
        // Copy to queryParameterNames
        queryParameterNames = parameterNames;
        // Must match the prefix text used in the batch branch above.
        queryName = "TransactionLookup";
    }
}
