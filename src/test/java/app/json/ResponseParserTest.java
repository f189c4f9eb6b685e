/*
 * Checks how ResponseParser turns decoded JSON into list models for a given request type. Grouped
 * objects and nested arrays become SurveyResult groups, and an empty announcement feed becomes a
 * single Article placeholder.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.Article;
import app.data.ResponseItem;
import app.data.SurveyResult;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupedArrayKindGivesOneGroupPerElementWithSortedTranslatedRows() {
        // Each element has the shape {code:{name:{rows}}}. Rows are ordered by key and shown
        // without their number prefix: 1_PRIMER_PARCIAL comes first as PRIMER PARCIAL with 70,
        // then 2_NOTA with 85, even though 2_NOTA is listed first in the JSON.
        List<SurveyResult> groups = (List<SurveyResult>) ResponseParser.parseArray("notasjson", JsonUtils.decode(
                "[{\"MAT101\":{\"CALCULO I\":{\"2_NOTA\":\"85\",\"1_PRIMER_PARCIAL\":\"70\"}}},"
                        + "{\"MAT102\":{\"FISICA I\":{\"1_NOTA\":\"60\"}}}]"), context);

        assertEquals(2, groups.size());
        List<ResponseItem> rows = groups.get(0).getItems();
        assertEquals(2, rows.size());
        assertEquals("PRIMER PARCIAL", rows.get(0).getKey());
        assertEquals("70", rows.get(0).getStringValue());
        assertEquals("85", rows.get(1).getStringValue());
        // The group's heading key includes the course code.
        assertTrue(groups.get(1).getResponse().getKey().contains("MAT102"));
    }

    @Test
    public void nestedKindGivesOneGroupPerInnerObjectWithItsDetail() {
        // The outer array wraps one array of objects. Each object becomes a group and its DETALLE
        // entries become that group's items, so an empty DETALLE gives a group with no items.
        List<SurveyResult> groups = (List<SurveyResult>) ResponseParser.parseArray("checkticketjson", JsonUtils.decode(
                "[[{\"PLACA\":\"123ABC\",\"DETALLE\":[{\"FECHA\":\"a\"},{\"FECHA\":\"b\"}]},{\"PLACA\":\"9XY\",\"DETALLE\":[]}]]"), context);

        assertEquals(2, groups.size());
        assertEquals(2, groups.get(0).getItems().size());
        // An item's key holds its entry as JSON text, so the second key contains the quoted value.
        assertTrue(groups.get(0).getItems().get(1).getKey().contains("\"b\""));
        assertEquals(0, groups.get(1).getItems().size());
    }

    @Test
    public void malformedGroupsAndEmptyAnnouncementsAreHandled() {
        // a group whose payload is not an object empties the whole result
        assertEquals(0, ((List<?>) ResponseParser.parseArray("notasjson",
                JsonUtils.decode("[{\"MAT101\":[1,2]}]"), context)).size());
        // no announcements give the one "no data" placeholder
        List<Article> none = (List<Article>) ResponseParser.parseObject("notificacionupsajson",
                JsonUtils.decode("{\"MENSAJES\":[]}"), context);
        assertEquals(1, none.size());
        // The placeholder carries the no-data text in its author field.
        assertEquals(context.getString(com.jalvera.androidupsanet.R.string.action_nodata_to_show), none.get(0).getAuthor());
    }
}
