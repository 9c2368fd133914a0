/*
 * Checks that isTheSameAs holds between a shipped skill and the copy that Skills.create makes of
 * it.
 */
package rendarix.details;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillsTest {

	@Test
	public void aSkillIsTheSameAsItsCopy() throws Exception {
		Skills strike = SkillsCollection.create("./SkillsCollection.xml").getSkill("Sample Strike");

		// The copy shares the skill's two levels.
		assertTrue(strike.isTheSameAs(Skills.create(strike)));
	}
}
