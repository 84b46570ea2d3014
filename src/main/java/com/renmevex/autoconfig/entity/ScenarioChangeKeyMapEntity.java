/*
 * Key mapping that also stores the key of the scenario to switch to. That key starts as null.
 */
package com.renmevex.autoconfig.entity;

public class ScenarioChangeKeyMapEntity extends KeyMapEntity {
	private String nextScenarioKey;

	public String getNextScenarioKey() {
		return nextScenarioKey;
	}

	public void setNextScenarioKey(String nextScenarioKey) {
		this.nextScenarioKey = nextScenarioKey;
	}

}
