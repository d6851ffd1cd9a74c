/*
 * One entry of an advert or media list page the server sends to the server screen. No screen of
 * the program reads its parts yet, so it carries none.
 */
package unnamed;

public class ServerItem {
}
