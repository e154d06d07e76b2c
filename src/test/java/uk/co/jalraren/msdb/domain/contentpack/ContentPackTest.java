/*
 * Tests how ContentPack.compareTo orders packs under several sort types. A helper builds each pack
 * from a name, an MSP price band and a sort type.
 */
package uk.co.jalraren.msdb.domain.contentpack;

import static org.junit.Assert.*;

import org.junit.Test;

import uk.co.jalraren.msdb.domain.shopping.PriceBands;
import uk.co.jalraren.msdb.domain.user.User;

public class ContentPackTest {

	private static ContentPack pack(String name, int msp, int sortType) {
		ContentPack pack = new ContentPack();
		pack.setName(name);
		PriceBands band = new PriceBands();
		band.setPriceMSP(msp);
		pack.setPrice(band);
		pack.setSortType(sortType);
		return pack;
	}

	@Test
	public void sortsByLoyaltyPointsAndFallsBackToNamesWithoutDescriptionOrPublisher() {
		ContentPack cheap = pack("b", 100, 6);
		ContentPack dear = pack("a", 200, 6);
		// Under sort type 6, the pack with the lower MSP value comes first, even though its name
		// "b" sorts after "a".
		assertTrue(cheap.compareTo(dear) < 0);
		assertTrue(dear.compareTo(cheap) > 0);

		cheap.setSortType(2);
		cheap.setDescription("described");
		// Under sort type 2, the pack that has a description is expected to sort after the one
		// without.
		assertTrue(cheap.compareTo(dear) > 0);

		cheap.setSortType(4);
		User publisher = new User();
		publisher.setName("publisher");
		cheap.setPublisher(publisher);
		assertTrue(cheap.compareTo(dear) > 0);
	}
}
