package app.theme;

/** Classe che contiene degli ID di risorse
 */
@SuppressWarnings("WeakerAccess")
public class ResourceIds {
  public static final int[] resourceIds = {2131690008, 2131690011, 2131690012, 2131690009, 2131690015};
}
