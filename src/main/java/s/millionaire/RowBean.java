/*
 * Holds a title and an integer id as public fields, with empty and filling constructors.
 */
package s.millionaire;

public class RowBean {

    public String title;
    public int id;

    public RowBean () {};

    public RowBean (String title, int id) {
        this.title = title;
        this.id = id;
    }

}
