/*
 * Callback receiving each step's StringList and index, then a finish notice.
 */
package unnamed;

public interface AnimationListener {

    void onStep(StringList items, int i);
    void onFinish();
}
