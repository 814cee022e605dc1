package solvenor.io.webservices.amazon;

import java.util.Hashtable;

/**
 * Base of the REST request helpers for Amazon's web service. A subclass names its operation
 * (queryName) and lists its own parameters (queryParameterNames, and queryParameters with every
 * value starting empty). With batched set, the names carry the "Operation.Shared.", "Operation.1."
 * and "Operation.2." prefixes of a batch request.
 * 
 * The parameters that every request carries are kept in commonParameters, apart from the
 * operation's own, because each subclass calls constructCommonParameters first and then replaces
 * queryParameters with a table of its own. No access key or associate tag is held here: those
 * values start empty and are the caller's to set.
 */
public abstract class AbstractRestQuery {
    /**
     * When true, the parameter names carry the batch prefixes.
     */
    protected boolean batched;
    protected Hashtable<String, String> queryParameters;
    protected String[] queryParameterNames;
    protected String queryName;
    protected Hashtable<String, String> commonParameters;

    /**
     * Fills commonParameters with the service name and the empty account parameters.
     */
    protected void constructCommonParameters() {
        // A new table is made on every call, so calling it again drops values set earlier.
        commonParameters = new Hashtable<String, String>();
        commonParameters.put("Service", "AWSECommerceService");
        // Empty strings rather than null, because a Hashtable throws on a null value.
        commonParameters.put("AWSAccessKeyId", "");
        commonParameters.put("AssociateTag", "");
    }
}
