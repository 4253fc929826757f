/*
 * Pairs a license with its usage policy; the constructor rejects a null for either.
 */
package unnamed;

public class RightsObject {
	private final License license;
	private final UsageLimits policy;

	protected RightsObject(License rightsLicense, UsageLimits rightsPolicy) {
		license = rightsLicense;
		policy = rightsPolicy;
		if (license == null) {
			throw new IllegalArgumentException("License can\'t be null");
		} else if (policy == null) {
			throw new IllegalArgumentException("Policy can\'t be null");
		}
	}

	public final License getLicense() {
		return license;
	}

	public final UsageLimits getPolicy() {
		return policy;
	}
}
