package velvozo;

/**
 * the folder browser that VelvozoView declares; no menu item opens it yet
 */
public class DirBrowse {
}
