package examples.taglib;

/** A form model class for the taglib example. */
public class Customer {
  private String name;
  private Address address;

  public String getName() {
    return name;
  }

  public Address getAddress() {
    return address;
  }
}
