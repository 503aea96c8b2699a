/*
 * Holds one profile's fields, all as strings, stored exactly as given to the constructor and read
 * back through getters. It has no setters and does no parsing or checking, so callers convert age
 * or flag values themselves.
 */
package welrirel.strawberries.leo;

public class User {

    // Private instance variables
    private String id;
    private String name;
    private String imagepath;
    private String age;
    private String tg;
    private String tgshow;
    private String fake;
    private String interests;

    // Constructor to initialize object
    public User(String id, String name, String imagepath, String age, String tg, String tgshow, String fake, String interests) {
        this.id = id;
        this.name = name;
        this.imagepath = imagepath;
        this.age = age;
        this.tg = tg;
        this.tgshow = tgshow;
        this.fake = fake;
        this.interests = interests;
    }

    // Public methods to return private data
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getImagepath() {return imagepath;}
    public String getAge() {return age;}
    public String getTg() {
        return tg;
    }
    public String getTgshow() {return tgshow;}
    public String getFake() {return fake;}
    public String getInterests() {return interests;}
}
