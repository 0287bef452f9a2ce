/*
 * Runs identity numbers through IdcardValidatorNew.isValidatedAllIdcard, covering the check
 * character, length and characters, birth dates, province codes and the older 15-digit form.
 */
package com.valvinia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-name step of the author verification: the identity number the user types. */
@RunWith(RobolectricTestRunner.class)
public class IdcardValidatorNewTest {

    @Test
    public void acceptsNumbersWithTheRightCheckCharacter() {
        // A final X is accepted in either case, and 2000-02-29 counts as a real date because 2000
        // is a leap year.
        assertTrue(IdcardValidatorNew.isValidatedAllIdcard("11010519491231002X"));
        assertTrue(IdcardValidatorNew.isValidatedAllIdcard("11010519491231002x"));
        assertTrue(IdcardValidatorNew.isValidatedAllIdcard("440304200002291236"));
        // Spaces around the number are ignored.
        assertTrue(IdcardValidatorNew.isValidatedAllIdcard(" 310115199003078887 "));
    }

    @Test
    public void refusesAWrongCheckCharacter() {
        // Each of these differs from a valid number only in its last character.
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("110105194912310021"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("440304200002291235"));
    }

    @Test
    public void refusesWrongLengthsAndCharacters() {
        // Null, empty, 16 and 19 characters, and a letter among the digits are all refused.
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard(null));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard(""));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("1101051949123100"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("11010519491231002X1"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("1101051949123A002X"));
    }

    @Test
    public void refusesImpossibleOrFutureBirthDatesAndUnknownProvinces() {
        // right check characters, but 2001-02-29, month 13 and a birth in 2999
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("440304200102291233"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("110105194913310021"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("110105299912310020"));
        // province code 99 does not exist (each number has the right check character)
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("990105194912310023"));
    }

    @Test
    public void acceptsTheOldFifteenDigitNumbers() {
        // In the 15-digit form the birth date has a two-digit year, here 491231; the second
        // number's 490231 would be February 31, so it is refused.
        assertTrue(IdcardValidatorNew.isValidatedAllIdcard("110105491231002"));
        assertFalse(IdcardValidatorNew.isValidatedAllIdcard("110105490231002"));
    }
}
