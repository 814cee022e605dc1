package edu.rendanor.solvenor.data.acmdl;

/**
 * Category is a single node in the hierarchy structure of ACM Computing Classification System
 * 
 */
public class Category
{
    /**
     * Unique code of a particular category.
     * @var code  */
    String code;
    
    /**
     * A label with natural language descritpion in order to interpret the category.
     * @var descriptor
     */
    String descriptor;
    
    /**
     * The type of the category. It takes one of these values: Top, General, Specific, CategoryOfTerms, ConceptOrSystem, or Non-Standard.
     * @var type
     */
    String type;
    
    /**
     * a Boolean value which indicates whether the category should be treated as the primary category for this element
     * @var IsPrimary
     */
    boolean IsPrimary;
    
    /**
     * Values are stored as given: nothing checks that type is one of the listed values, or that
     * code or descriptor is non-null.
     */
    public Category(String code, String descriptor, String type,boolean IsPrimary)
    {
        this.code=code;
        this.descriptor=descriptor;
        this.type=type;
        this.IsPrimary=IsPrimary;
    }

    /**
     * @return the code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return the descriptor
     */
    public String getDescriptor()
    {
        return descriptor;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @return the isPrimary
     */
    public boolean isPrimary()
    {
        // The fields are package-visible and not final, so classes in this package can change this
        // flag after construction.
        return IsPrimary;
    } 
}
