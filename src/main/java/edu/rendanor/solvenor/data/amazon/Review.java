package edu.rendanor.solvenor.data.amazon;

/**
 * One book review read from the Amazon XML files: its rating (1.0 to 5.0) and its text.
 */
public class Review
{
    float rating;
    String content;

    /**
     * Both values are stored as given, with no range check on the rating.
     */
    public Review(float rating, String content)
    {
        this.rating = rating;
        this.content = content;
    }

    public float getRating()
    {
        return rating;
    }

    public String getContent()
    {
        return content;
    }
}
