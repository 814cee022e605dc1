/*
 * Turns raw author name text into last name, first name and initials. The single-string
 * constructor parses one free-form name, treating a comma as "last, first" and otherwise guessing
 * by token count; the two static parsers split whole author fields from two citation formats into
 * Vectors, filling no-argument Authors through the setters. setFirstname overwrites initials, so
 * code wanting other initials calls setInitials afterwards.
 */
package solvenor.io.data.bib;

import java.util.Vector;

public class Author {
    String lastname; //Lastname
    String firstname; //Firstname
    String initials; //Initials
    String title; //Title
    String email;
    String phone;
    String id;
    int position;

    /**
     * Empty strings let the parsers test firstname.length() without null checks; id stays null
     * until setID.
     */
    public Author(){
        lastname="";
        firstname="";
        initials="";
        title="";
        email="";
        phone="";
        id=null;
    }

    /**
     * Example "Smith, John A.": periods become ". ", the comma split gives last name "Smith", and
     * tokens "John" and "A." give first name "John" and initials "JA".
     */
    public Author(String name){
        initials="";

        // replaceAll removes every occurrence of the pattern, not only the trailing one.
        if(name.endsWith(", III")){
            name = name.replaceAll(", III", "");
            this.title = "III";
        }

        if(name.endsWith(", II")){
            name = name.replaceAll(", II", "");
            this.title = "II";
        }

        if(name.endsWith(", Jr.")){
            name = name.replaceAll(", Jr.", "");
            this.title = "Jr.";
        }

        if (name.endsWith(",")) {
            name=name.substring(0,name.length()-1);
        }

        // Adding a space after each period splits run-together initials such as "J.A." into tokens
        // "J." and "A.".
        name= name .replaceAll("'","\u2019").replaceAll("\\.",". ");

        if(name.indexOf(",")>0){
            String[] elems = name.split("\\,");
            if (elems.length==2) {
                setLastname(elems[0].trim());
                String [] subElems = elems[1].trim().split("\\s+");
                setFirstname(subElems[0]);
                // Initials just set by setFirstname are cleared and rebuilt from every token; a
                // lone token such as "J." is kept whole.
                this.initials="";
                if(subElems.length==1)
                    this.initials=subElems[0];
                else
                    for(String elem:subElems)
                        if(elem.trim().length()>0)
                            this.initials+=elem.substring(0, 1);
            }
        }
        else{
            String[] elems = name.split("\\s+");
            int l = elems.length;
            switch (l){
                case 1: //Single name
                    setLastname(elems[0]);
                    break;
                case 2: //Two names: first name, then last name
                    setLastname(elems[1]);
                    setFirstname(elems[0]);
                    setInitials(elems[0].substring(0,1));
                    break;
                case 3: //Three names: a trailing suffix or title is not taken as the last name
                    if(elems[2].equals("Jr.")||elems[2].equals("II")||elems[2].equals("III")||elems[2].toUpperCase().equals("DR.")||elems[2].toUpperCase().equals("MR.")){
                        setLastname(elems[1]);
                        setFirstname(elems[0]);
                        setInitials(elems[0].substring(0,1));
                    }
                    else{
                        setLastname(elems[2]);
                        // The longer of the first two tokens is the first name, the second one on
                        // a tie.
                        if(elems[0].length()>elems[1].length()) setFirstname(elems[0]);
                        else setFirstname(elems[1]);
                        setInitials(elems[0].substring(0,1)+elems[1].substring(0,1));
                    }
                    break;
                case 4: //Four names: the longest leading name is taken as the first name.
            {
                // n leading tokens feed the first name and initials: two when a fourth-token
                // suffix makes the third token the last name.
                int n = 3;

                if(elems[3].equals("Jr.")||elems[3].equals("II")||elems[3].equals("III")||elems[3].toUpperCase().equals("DR.")){
                    setLastname(elems[2]);
                    n=2;
                }
                else setLastname(elems[l-1]);

                // firstname is still null on the first pass; the longest token wins, the earliest
                // on a tie, so "Ivo Carlos T Brandel" gives first name "Carlos" and initials
                // "ICT".
                for(int i=0;i<n;i++){
                    if(firstname==null) firstname = elems[i];
                    else if(elems[i].length()>firstname.length()){
                        firstname = elems[i];
                    }
                    initials+=elems[i].substring(0,1);

                }
            }
                    break;
                default: //Long names are handled below
                    break;
            }

            //Long names are taken as only the first and the last name.
            if (l>4) {
                setLastname(elems[l-1]);
                setFirstname(elems[0]);
                setInitials(elems[0].substring(0,1));
            }
        }
        // A null first name, as for a single name or a comma split into more than two parts,
        // becomes "-"; periods are stripped from the first name only, not the initials.
        if(this.firstname!=null)
            this.firstname = this.firstname.replaceAll("\\.","");
        else{
            this.firstname="-";
            System.err.println("Author(155): Invalid firstname: "+name);
        }
    }

    /**
     * Needs a non-empty first name after trimming, since substring(0,1) throws on an empty string.
     */
    public Author(String lastname,String firstname){
        this.lastname = lastname.trim();
        this.firstname = firstname.trim();
        this.initials = this.firstname.substring(0,1);
    }

    /**
     * Parses a semicolon-separated field of "Last, First" entries. "Doe, Jane-Marie" gives first
     * name "Jane-Marie" and initials "JM"; "Smith, J.A." has a period in its first token, so no
     * first name is set, the initials are "J" and the first name later falls back to "J".
     */
    public static Vector<Author> parseScienceDirectAuthors(String str){
        Vector<Author> v = new Vector<Author>();
        String[] elems = str.split(";");
        String[] sub = null;
        for(String elem:elems){
            sub = elem.trim().split(",");
            Author a = new Author();
            a.setLastname(sub[0]);
            if(sub.length==2){
                String[] nms = sub[1].trim().split("\\s+");
                if(nms[0].indexOf(".")<0) a.setFirstname(sub[1]);

                StringBuffer b = new StringBuffer();
                for(String s:nms){
                    int idx = -1;
                    if(s.length()>0){
                        idx = s.indexOf("-");

                        b.append(s.substring(0,1));

                        // The letter after a hyphen is added only when at least two characters
                        // follow the hyphen.
                        if(idx>=0&&idx+2<s.length()) b.append(s.substring(idx+1, idx+2));
                    }
                }
                a.setInitials(b.toString());
            }
            else if(sub.length==1){
                String lt = sub[0].trim();
                int idx = lt.indexOf(" ");
                if(idx<=0){
                    a.setFirstname("?");
                    a.setInitials("?");
                }
                else{
                    a.setLastname(lt.substring(0, idx));
                    a.setFirstname(lt.substring(idx+1).replaceAll("[\\s+\\.]", ""));
                    a.setInitials(a.getFirstname());
                }
                System.err.println("Invalid author format:\t"+a.toXML()+"\tOriginal Data:\t"+str);
            }

            if(a.firstname.length()==0) a.firstname = a.initials;
            v.add(a);
        }

        return v;
    }

    /**
     * This function parse the original string of author entry into Vector
     * data may be like this: "Lastname, A.B., Lastname, A.B., Other, C., Double-Name, D"
     * Entries are separated by a comma; within an entry the last name comes first.
     * @param str the raw author field
     * @return the parsed authors
     */
    public static Vector<Author> parseScopusAuthors(String str){
        Vector<Author> v = new Vector<Author>();
        // Entries and names share commas, so splitting on comma plus whitespace gives either one
        // "Last A.B." token per author or a last name token followed by an initials token.
        String[] contents = str.split("\\,\\s+");
        String[] nameElems = null;
        for(int i=0;i<contents.length;i++){
            String s = contents[i];
            try{
                Author a = new Author();
                // An entry of only whitespace splits into no tokens, so nameElems[0] throws and
                // the catch logs and skips it.
                nameElems = s.split("\\s+");
                a.setLastname(nameElems[0]);
                String abName="--";
                // With no second token and no single-word initials entry next, "--" stands in for
                // both initials and firstname.
                if(nameElems.length>1) abName = nameElems[1].replaceAll("\\.","");
                else if(i+1<contents.length&&contents[i+1].trim().split("\\s+").length==1)
                    abName = contents[++i].trim().replaceAll("\\.","");
                // setInitials must follow setFirstname, which would leave only one letter; "J.A."
                // thus gives "JA" for both.
                a.setFirstname(abName);
                a.setInitials(abName);
                v.add(a);
            }
            catch(ArrayIndexOutOfBoundsException e){
                System.err.println("solvenor.io.data.bib.Author(209): "+e.getMessage()+"\t"+str);
            }
        }

        return v;
    }

    public void setLastname(String test){
        this.lastname=test.trim();
    }

    /**
     * The initial comes from the argument before trimming, and any earlier initials are replaced.
     */
    public void setFirstname(String first){
        this.firstname = first.trim();
        if(firstname.length()>0) this.initials = first.substring(0,1);
        else this.initials="";
    }

    public void setInitials(String initial){
        this.initials = initial.trim();
    }

    public String getLastname(){
        return lastname;
    }

    public String getFirstname(){
        return firstname;
    }

    public String getInitials(){
        return this.initials;
    }

    public void setPosition(int i){this.position=i;}

    public int getPosition(){return this.position;}

    public void setEmail(String email){this.email = email;}
    public void setPhone(String phone){this.phone = phone;}
    public void setID(String id){this.id=id;}

    public String getEmail(){return this.email;}
    public String getPhone(){return this.phone;}
    public String getID(){return this.id;}

    @Override
    public String toString(){
        // Turns a null first name into "" on the object itself, then falls back to initials when
        // the first name is empty, e.g. "Smith, J".
        if(firstname==null) firstname="";
        if(firstname.length()>0)
            return lastname+", "+firstname;
        else
            return lastname+", "+initials;
    }

    public String toAUString(){
        return lastname+", "+initials;
    }

    /**
     * Like toString plus the title, e.g. "Doe, Jane, Jr."; title may be null after the
     * single-string constructor.
     */
    public String toAFString(){
        String t = "";
        if(this.title!=null&&this.title.length()>0) t = ", "+this.title;
        if(firstname.length()>0)
            return lastname+", "+firstname+t;
        else
            return lastname+", "+initials+t;
    }

    public String toXML(){
        return "<author>"+lastname+", "+initials+"</author>";
    }

    public static void main(String[] args){
        String s = "Marela  Tovaskin Dr.";

        String s1 = "Ivo Carlos T Brandel";
        String s2 = "K. R. Halden  Vorst";
        String s3 = "Ansel P O'Tierney ";
        String s4 = "Dorian  Vell MR.";
        String s5 = "Emil T.R.  Kastelberg";
        String s6 = "B. L. Harlan  Wexley";

        Author a = new Author("-  Tobin");
    }
}
