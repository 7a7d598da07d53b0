/*
 * Three levels, each pairing a quality value with a limit; every level's limit is 1000000.
 */
package unnamed;

public enum QualityLevel {
	S(50, 1000000),
	M(40, 1000000),
	L(30, 1000000);

	public int quality;
	public int limit;


	QualityLevel(int quality, int limit) {
		this.quality = quality;
		this.limit = limit;
	}

	public int getQuality() {
		return quality;
	}

	public int getLimit() {
		return limit;
	}
}
