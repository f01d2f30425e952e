/*
 * Single-slot mailbox: keeps only the latest key and returns it once, then -1.
 */
package asteroid.udp;

class SendFiFo {

	private int mKey;

	public synchronized int nextRead() {
		int key = mKey;
		mKey = -1;
		return key;
	}

	public synchronized void nextWrite(int pKey) {
		mKey = pKey;
	}

}
