/*
 * Checks that merging a newer RestrictRule changes the values of matching genes in place and
 * appends the genes the older rule lacks, matching genes by getKey4Map.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RestrictRuleTest {

    /**
     * Each gene has either a key or a protect item id; the expected string shows that getKey4Map
     * gives the id when the key is null and the key otherwise.
     */
    private static RestrictGene gene(String key, Integer protectItemId, String value) {
        RestrictGene gene = new RestrictGene();
        gene.key = key;
        gene.protectItemId = protectItemId;
        gene.defaultValue = value;
        return gene;
    }

    @Test
    public void aNewerTrialReplacesGenesByKeyAndProtectItemsByTheirIdAndAddsTheRest() {
        RestrictRule rule = new RestrictRule();
        // The list is mutable because merge appends to it.
        rule.restrictGenes = new ArrayList<>(Arrays.asList(gene(null, 1, "10万"), gene(null, 2, "20万"), gene("insurantDate", null, "2027-01-01")));
        RestrictRule newer = new RestrictRule();
        newer.restrictGenes = Arrays.asList(gene(null, 2, "50万"), gene("insurantDate", null, "2027-02-01"), gene(null, 3, "1万"));

        rule.merge(newer);

        StringBuilder values = new StringBuilder();
        for (RestrictGene g : rule.restrictGenes) {
            values.append(g.getKey4Map()).append('=').append(g.defaultValue).append(' ');
        }
        // Gene 1 is unchanged, gene 2 and insurantDate keep their positions but take the newer
        // values, and gene 3 is added at the end.
        assertEquals("1=10万 2=50万 insurantDate=2027-02-01 3=1万 ", values.toString());
    }
}
