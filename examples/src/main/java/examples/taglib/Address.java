package examples.taglib;

/** A nested form model class for the taglib example. */
public class Address {
  private String city;

  public String getCity() {
    return city;
  }
}
