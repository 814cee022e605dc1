package edu.rendanor.solvenor.data.amazon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class serves as a data modeler and data process for the raw XML files
 * gathered from Amazon.com. Data is a sequence of book reviews, each of which
 * includes the rating and the content of a book review.
 * 
 */
public class XMLReader
{
    /**
     * Container to hold a list of xml files to process.
     * @var files
     */
    File[] files;

    /**
     * Collection of reviews
     * @var reviews
     */
    Vector<Review> reviews;

    /**
     * An example to build the XMLReader.
     * 
     * @param xmlDir
     *            The directory contains raw XML files.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public XMLReader(String xmlDir) throws FileNotFoundException, IOException
    {
        // If xmlDir does not exist, reviews stays null and split() is never called. Only an error
        // line is printed, and no output files are written.
        File dir = new File(xmlDir);

        if (dir.exists())
        {
            files = dir.listFiles();
            reviews = new Vector<Review>();

            for (File f : files)
            {
                // Only names ending in ".xml" are parsed. Other entries in the directory are
                // skipped.
                if (f.getName().endsWith(".xml"))
                {
                    parse(f);
                }
            }

            // Runs once after every file is parsed, so each output file holds reviews from all XML
            // files in the directory.
            split();
        }
        else
        {
            System.err.println("File not found: " + dir.getAbsoluteFile());
        }
    }

    /**
     * Output the collection of reviews into three output files, each of which
     * has a distinct sentiment type. e.g, positive, negative, and neutral.
     * 
     * @throws IOException
     */
    public void split() throws IOException
    {
        System.err.println("There are " + reviews.size() + " reviews.");

        // Paths are relative to the working directory, and each run overwrites the three files.
        File pFile = new File("positive.txt"); ///< positive reviews
        File nFile = new File("negative.txt"); ///< negative reviews
        File oFile = new File("neutral.txt"); ///< neutral reviews

        FileWriter pFileWriter = new FileWriter(pFile); ///< writer for positive reviews
        FileWriter nFileWriter = new FileWriter(nFile); ///< writer for negative reviews
        FileWriter oFileWriter = new FileWriter(oFile); ///< writer for neutral reviews

        BufferedWriter pBufferedWriter = new BufferedWriter(pFileWriter);
        BufferedWriter nBufferedWriter = new BufferedWriter(nFileWriter);
        BufferedWriter oBufferedWriter = new BufferedWriter(oFileWriter);

        int nP = 0; ///< counts of the total number of positive review
        int nN = 0; ///< counts of the total number of negative review
        int nO = 0; ///< counts of the total number of neutral review

        for (Review r : reviews)
        {
            float rating = r.getRating();
            String content = r.getContent();

            // A rating of 4.0 or more is positive and 2.0 or less is negative. Anything in
            // between, such as 2.5 or 3.0, is neutral. A NaN rating fails both tests and also
            // lands in neutral.
            if (rating >= 4.0f)
            {
                // positive
                pBufferedWriter.write(rating + ", " + rating + ", " + content + "\n");
                nP++;
            }
            else
            {
                if (rating <= 2.0f)
                {
                    // negative
                    nBufferedWriter.write(rating + ", " + rating + ", " + content + "\n");
                    nN++;
                }
                else
                {
                    // neutral
                    oBufferedWriter.write(rating + ", " + rating + ", " + content + "\n");
                    nO++;
                }
            }
        }

        pBufferedWriter.flush();
        nBufferedWriter.flush();
        oBufferedWriter.flush();

        pFileWriter.flush();
        nFileWriter.flush();
        oFileWriter.flush();
        
        System.err.println("output " + nP + " positive reviews: " + pFile.getAbsoluteFile());
        System.err.println("output " + nN + " negative reviews: " + nFile.getAbsolutePath());
        System.err.println("output " + nO +" neutral reviews: " + oFile.getAbsolutePath());
    }

    /**
     * Given one file as input, extract all reviews and populate the review
     * collection.
     * 
     * @param f
     *            Teh input xml file that holds book reviews
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void parse(File f) throws FileNotFoundException, IOException
    {
        FileReader fr = new FileReader(f);
        BufferedReader br = new BufferedReader(fr);

        String line = null;

        StringBuffer sb = new StringBuffer();

        while ((line = br.readLine()) != null)
        {
            // Strips escaped line-break markup so that review content stays on one output line.
            line = line.replace("&lt;br /&gt;", "").trim();

            if (line.length() > 0)
            {
                // All lines are joined into one string, separated by spaces. The patterns below
                // can then match tags that spanned several source lines, since "." does not match
                // line terminators by default.
                sb.append(line + " ");
            }
        }

        br.close();
        fr.close();

        String str = sb.toString();

        // The reluctant groups stop each match at the first closing tag, so adjacent reviews are
        // not merged. Tags must appear exactly as written, with no attributes.
        Pattern pReviewEntry = Pattern.compile("<Review>(.*?)</Review>");
        Pattern pReview = Pattern.compile("<Rating>(.*?)</Rating>.*?<Content>(.*?)</Content>");

        Matcher reviewEntryMatcher = pReviewEntry.matcher(str);

        while (reviewEntryMatcher.find())
        {
            String reviewStr = reviewEntryMatcher.group(1);
            Matcher reviewMatcher = pReview.matcher(reviewStr);

            // A Review entry with several Rating/Content pairs yields several reviews. An entry
            // missing either tag yields none.
            while (reviewMatcher.find())
            {
                String rating = reviewMatcher.group(1);
                String content = reviewMatcher.group(2);

                // A non-numeric rating throws NumberFormatException, which ends parsing of this
                // file and the constructor. Reviews already added from earlier entries stay in the
                // collection.
                Review r = new Review(Float.parseFloat(rating), content);
                reviews.add(r);
            }
        }
    }

    public static void main(String[] args) throws FileNotFoundException, IOException
    {
        new XMLReader("C:\\temp\\TheDaVinciCode-3068");
    }
}
