package unnamed;

import java.util.List;

/**
 * Holds a product definition and checks it in the constructor: type must be 1 to 4, and id, name,
 * description, permissions and restrictions must all be non-null, with name and description also
 * non-empty. hasPermission tests a single bit of the permissions mask.
 */
public class ProductDefinition
{
  private Long id;
  private String name;
  private int type;
  private String description;
  private Integer permissions;
  private List restrictions;

  public ProductDefinition(Long i, String n, int t, String d, Integer p, List r)
  {
    id = i;
    name = n;
    type = t;
    description = d;
    permissions = p;
    restrictions = r;

    // The message names fixed, managed, perpetual and trial, which ProductDefinitionParser maps to
    // 1, 2, 3 and 4; a type of -1 left by the parser fails here.
    if ((type <= 0) || (type > 4)) {
      throw new IllegalArgumentException("Product definition type must be one of fixed, managed, perpetual or trial, got '" + t + "'");
    }

    if (id == null) {
      throw new IllegalArgumentException("ID can't be null");
    }

    if ((name == null) || (name.length() <= 0)) {
      throw new IllegalArgumentException("Name can't be null or empty");
    }

    if ((description == null) || (description.length() <= 0)) {
      throw new IllegalArgumentException("Description can't be null or empty");
    }

    if (permissions == null) {
      throw new IllegalArgumentException("Permissions can't be null");
    }

    if (restrictions == null)
      throw new IllegalArgumentException("Restrictions can't be null");
  }

  public final Long getId()
  {
    return id;
  }

  public final boolean hasPermission(int bit) {
    // Bit 0 is the lowest: permissions 5 (binary 101) gives true for bits 0 and 2 and false for
    // bit 1. Bits outside 0 to 31 throw, because a Java int shift would otherwise use only the low
    // five bits and wrap.
    if ((bit >= 0) && (bit <= 31)) {
      return (permissions.intValue() & 1 << bit) != 0;
    }
    throw new IndexOutOfBoundsException("Permission must be between 0 and 31");
  }

  public final String getName()
  {
    return name;
  }

  public final int getType()
  {
    return type;
  }

  public final String getDescription()
  {
    return description;
  }

  /**
   * Returns the same list passed to the constructor.
   */
  public final List getRestrictions() {
    return restrictions;
  }
}
