// Stand-in for the ad listener: i() the ad loaded, j() it closed.
package L0;

public abstract class c {

    public void i() {
    }

    public void j() {
    }
}
