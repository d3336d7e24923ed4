/*
 * Stand-in for the licensing library, which cannot be had here (see README.md).
 */
package com.prirovan.licensing;

import java.util.Date;

public class LicenseInfoVO {

    private final ProductCode productCode;
    private final String customerName;
    private final int totalUsers;
    private final Date expirationDate;

    LicenseInfoVO(ProductCode productCode, String customerName, int totalUsers, Date expirationDate) {
        this.productCode = productCode;
        this.customerName = customerName;
        this.totalUsers = totalUsers;
        this.expirationDate = expirationDate;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
