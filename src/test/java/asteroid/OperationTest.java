/*
 * Checks the wrap helpers at both edges of x and y, and Operation's vector-delta and text
 * decoding.
 */
package asteroid;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class OperationTest {

	@Test
	public void wrapsAtFieldEdges() {
		// 8000 is 192 short of the wrap at 8192, so it counts as -192, and -8000 mirrors to +192.
		assertEquals(-192, Operation.signX8(8000));
		assertEquals(192, Operation.signX8(-8000));
		assertEquals(100, Operation.signX8(100));
		assertEquals(-191.5, Operation.signX8(8000.5), 1e-9);
		assertEquals(-144, Operation.signY8(6000));
		assertEquals(144, Operation.signY8(-6000));
		// -5999.5 + 3072 = -2927.5, whose floor over 6144 is -1, so 6144 is added and the result
		// is 144.5.
		assertEquals(144.5, Operation.signY8(-5999.5), 1e-9);
		assertEquals(192, Operation.distX8(-8000));
		assertEquals(144, Operation.distY8(6000));
		assertEquals(8184, Operation.normX8(-8));
		assertEquals(8, Operation.normX8(8200));
		assertEquals(7144, Operation.normY8(1000));
		assertEquals(1024, Operation.normY8(7168));
	}

	@Test
	public void readsVectorDeltasAndText() {
		assertEquals(5, Operation.getSigned(0x005));
		assertEquals(-5, Operation.getSigned(0x405));
		// The bits above 0x7FF are dropped, 0x400 gives the sign and 0x3FF the size.
		assertEquals(-1023, Operation.getSigned(0xC7FF));
		// A zero byte at index 6 ends "busy" before length 8 is reached, length 2 stops at "bu",
		// and position 3 stays because getText reads at absolute indices.
		ByteBuffer data = ByteBuffer.wrap("xxbusy\0\0zz".getBytes());
		data.position(3);
		assertEquals("busy", Operation.getText(data, 2, 8));
		assertEquals("bu", Operation.getText(data, 2, 2));
		assertEquals(3, data.position());
	}
}
