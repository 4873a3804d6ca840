package com.zalvavel.instrumentedtest.common.model.state;

import java.io.Serializable;

/**
 * Result of a single test: its name, its status (as reported by the server, e.g. PASSED or
 * FAILED) and an optional message.
 */
public class TestResult implements Serializable {

    private String testName;
    private String status;
    private String message; // This is optional

    public TestResult() {
    }

    public TestResult(String testName, String status, String message) {
        this.testName = testName;
        this.status = status;
        this.message = message;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TestResult createCopy() {
        // All fields are immutable strings, so a shallow copy is a full copy.
        return new TestResult(testName, status, message);
    }

    @Override
    public String toString() {
        return "TestResult{" +
                "testName='" + testName + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

}
