/*
 * Unit-tests two string parsers from ViewExt: the search id taken from a page, and the operator
 * and region taken from a "~"-separated line.
 */
package com.renvonia.checkphone;

import static org.junit.Assert.assertEquals;

import com.renvonia.checkphone.search.models.OperatorModel;

import org.junit.Test;

public class ViewExtTest {

    @Test
    public void idIsTheRunOfDigitsAfterTheSearchMarker() {
        String page = "<script>socket.emit('search', { id: 1001, is_cache: 0, number: '89123456789' });</script>";
        assertEquals("1001", ViewExtKt.getId(page));
        // A page without the marker, or null, gives an empty id, not an error.
        assertEquals("", ViewExtKt.getId("<html><body>no search here</body></html>"));
        assertEquals("", ViewExtKt.getId(null));
    }

    @Test
    public void operatorAndRegionAreFieldsTwoAndThree() {
        assertEquals(new OperatorModel("МТС", "Санкт-Петербург"), ViewExtKt.getOperator("ok~89215550000~МТС~Санкт-Петербург"));
        // Lines with fewer than four "~" fields, such as these two with two and three, give an
        // empty operator and an empty region.
        assertEquals(new OperatorModel("", ""), ViewExtKt.getOperator("unknown~80001112233"));
        assertEquals(new OperatorModel("", ""), ViewExtKt.getOperator("ok~89215550000~МТС"));
    }
}
