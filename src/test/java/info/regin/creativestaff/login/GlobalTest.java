/*
 * Checks that Global.isValidinput_ABCDE accepts only an empty string, one letter A–E, ABS or NIL,
 * in any case, and refuses other letters, combinations, a lone N and a space.
 */
package info.regin.creativestaff.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobalTest
{
    @Test
    public void aGradeIsEmptyOneLetterAToEAbsOrNilInAnyCase()
    {
        for (String valid : new String[] {"", "A", "C", "E", "b", "ABS", "NIL", "abs", "Nil"})
        {
            assertTrue(valid, Global.isValidinput_ABCDE(valid));
        }
        // ABSA, AABS and NILB are refused, so ABS and NIL must match the whole input, not merely
        // part of it.
        for (String invalid : new String[] {"F", "AB", "ABSA", "NILB", "AABS", "AN", "N", " "})
        {
            assertFalse(invalid, Global.isValidinput_ABCDE(invalid));
        }
    }
}
