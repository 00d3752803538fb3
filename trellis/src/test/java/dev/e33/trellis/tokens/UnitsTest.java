/*
 * Pins the values Units returns for density, the unit u and pixel sizes, including the NaN and
 * low-input cases.
 */
package dev.e33.trellis.tokens;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UnitsTest {

	@Test
	void densityUnitAndPixels() {
		assertEquals(1f, Units.density(800));
		assertEquals(0.75f, Units.density(300));
		assertEquals(0f, Units.density(Float.NaN));
		assertEquals(2f, Units.u(400));
		// Float result, so it is compared within 1e-6.
		assertEquals(1.8f, Units.u(360), 1e-6);
		assertEquals(Tokens.Unit.MIN, Units.u(240));
		assertEquals(Tokens.Unit.MIN, Units.u(-1));
		assertEquals(8f, Units.px(Tokens.Space.STEP_4, 400));
	}
}
