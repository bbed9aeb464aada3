/*
 * Models a user as two nested mutable holders, ShopBean and StaffBean, reached through the outer
 * UserBean's getters and setters. Getters hand back the stored nested objects, so setting a field
 * on getShop() or getStaff() changes this UserBean's data directly. Every field is assigned as
 * passed, with no parsing, validation or copying, and both nested classes are static, so either
 * can be built and used without a UserBean.
 */
package com.dalvotix.android.dao.bean;

public class UserBean {

    /**
     * Both start null, and a UserBean with only one part set is allowed, so code reading shop or
     * staff fields must check for null first.
     */
    private ShopBean shop;
    private StaffBean staff;

    public ShopBean getShop() {
        return shop;
    }

    /**
     * Returns the stored StaffBean itself, or null if setStaff has not run.
     */
    public StaffBean getStaff() {
        return staff;
    }

    /**
     * Replaces the whole ShopBean reference; the previous object is not merged into the new one.
     */
    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    /**
     * Replaces the StaffBean reference; the old object keeps its values and may still be held
     * elsewhere.
     */
    public void setStaff(StaffBean staff) {
        this.staff = staff;
    }

    /**
     * All twenty-eight fields are Strings defaulting to null, including the flag, date and type
     * fields, so each holds whatever text it is given rather than a boolean or a number.
     */
    public static class ShopBean {

        /**
         * adress and country are free text; no address structure is enforced.
         */
        private String adress;
        private String commercecir;
        private String country;
        private String dcType;
        /**
         * defaultDcShopId and defaultDcShopId2 are separate fields with separate setters, so
         * setting one leaves the other unchanged.
         */
        private String defaultDcShopId;
        private String defaultDcShopId2;
        /**
         * email, telephone and zipCode are stored as raw text with no format checks.
         */
        private String email;
        /**
         * freshFlag, handingFlag, intenetFlag and unionFlag accept any String, including null or
         * empty, since nothing restricts them to a fixed set of values.
         */
        private String freshFlag;
        private String handingFlag;
        private String intenetFlag;
        /**
         * rationAreaId, regionId and shopGroupId are Strings, so identifiers keep any leading
         * zeros or non-digit characters exactly as given.
         */
        private String rationAreaId;
        private String regionId;
        /**
         * rentEnd and rentStart are plain Strings; nothing checks their format or that rentStart
         * comes before rentEnd.
         */
        private String rentEnd;
        private String rentStart;
        /**
         * sapBukrs, sapEkorg and sapVkorg are independent String values with no cross-checks
         * between them.
         */
        private String sapBukrs;
        private String sapEkorg;
        private String sapVkorg;
        private String shopGroupId;
        private String shopId;
        /**
         * shopLname and shopName are stored separately, so changing one does not update the other.
         */
        private String shopLname;
        private String shopName;
        private String shopStatus;
        /**
         * shopType and shopTypeEx are likewise independent; either can be null while the other is
         * set.
         */
        private String shopType;
        private String shopTypeEx;
        private String telephone;
        private String unionFlag;
        private String workingFloor;
        private String zipCode;

        /**
         * Getters return the stored String unchanged, so a field never set reads back as null.
         */
        public String getAdress() {
            return adress;
        }

        public String getCommercecir() {
            return commercecir;
        }

        public String getCountry() {
            return country;
        }

        public String getDcType() {
            return dcType;
        }

        public String getDefaultDcShopId() {
            return defaultDcShopId;
        }

        public String getDefaultDcShopId2() {
            return defaultDcShopId2;
        }

        public String getEmail() {
            return email;
        }

        public String getFreshFlag() {
            return freshFlag;
        }

        public String getHandingFlag() {
            return handingFlag;
        }

        public String getIntenetFlag() {
            return intenetFlag;
        }

        public String getRationAreaId() {
            return rationAreaId;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getRentEnd() {
            return rentEnd;
        }

        public String getRentStart() {
            return rentStart;
        }

        public String getSapBukrs() {
            return sapBukrs;
        }

        public String getSapEkorg() {
            return sapEkorg;
        }

        public String getSapVkorg() {
            return sapVkorg;
        }

        public String getShopGroupId() {
            return shopGroupId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopLname() {
            return shopLname;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopStatus() {
            return shopStatus;
        }

        public String getShopType() {
            return shopType;
        }

        public String getShopTypeEx() {
            return shopTypeEx;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUnionFlag() {
            return unionFlag;
        }

        public String getWorkingFloor() {
            return workingFloor;
        }

        public String getZipCode() {
            return zipCode;
        }

        /**
         * Setters overwrite without checks, so passing null clears a field and passing the same
         * value twice has no further effect.
         */
        public void setAdress(String adress) {
            this.adress = adress;
        }

        public void setCommercecir(String commercecir) {
            this.commercecir = commercecir;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDcType(String dcType) {
            this.dcType = dcType;
        }

        public void setDefaultDcShopId(String defaultDcShopId) {
            this.defaultDcShopId = defaultDcShopId;
        }

        public void setDefaultDcShopId2(String defaultDcShopId2) {
            this.defaultDcShopId2 = defaultDcShopId2;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFreshFlag(String freshFlag) {
            this.freshFlag = freshFlag;
        }

        public void setHandingFlag(String handingFlag) {
            this.handingFlag = handingFlag;
        }

        public void setIntenetFlag(String intenetFlag) {
            this.intenetFlag = intenetFlag;
        }

        public void setRationAreaId(String rationAreaId) {
            this.rationAreaId = rationAreaId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public void setRentEnd(String rentEnd) {
            this.rentEnd = rentEnd;
        }

        public void setRentStart(String rentStart) {
            this.rentStart = rentStart;
        }

        public void setSapBukrs(String sapBukrs) {
            this.sapBukrs = sapBukrs;
        }

        public void setSapEkorg(String sapEkorg) {
            this.sapEkorg = sapEkorg;
        }

        public void setSapVkorg(String sapVkorg) {
            this.sapVkorg = sapVkorg;
        }

        public void setShopGroupId(String shopGroupId) {
            this.shopGroupId = shopGroupId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopLname(String shopLname) {
            this.shopLname = shopLname;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopStatus(String shopStatus) {
            this.shopStatus = shopStatus;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }

        public void setShopTypeEx(String shopTypeEx) {
            this.shopTypeEx = shopTypeEx;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUnionFlag(String unionFlag) {
            this.unionFlag = unionFlag;
        }

        public void setWorkingFloor(String workingFloor) {
            this.workingFloor = workingFloor;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }
    }

    /**
     * Most fields are Strings defaulting to null, but id and status are ints defaulting to 0, so a
     * StaffBean whose id was never set reads back 0 rather than null.
     */
    public static class StaffBean {

        private String companyCode;
        private String companyName;
        private String empSubName;
        private String employeeGroup;
        /**
         * employeeId is a String while id is an int; they are separate fields and nothing keeps
         * them related.
         */
        private String employeeId;
        private String employeeType;
        private String gender;
        /**
         * Because id is a primitive int, a stored 0 cannot be told apart from an id that was never
         * set.
         */
        private int id;
        private String imgUrl;
        /**
         * lastUpdateTime is kept as text and never parsed into a time value.
         */
        private String lastUpdateTime;
        private String mobile;
        private String name;
        private String orgunitCode;
        /**
         * posPositionCode with posPositionName, and posTitleId with posTitleName, form pairs that
         * are set independently, so a code can change without its name changing.
         */
        private String posPositionCode;
        private String posPositionName;
        private String posTitleId;
        private String posTitleName;
        /**
         * status is an int with no range check; any int, including a negative one, is stored as
         * given.
         */
        private int status;
        /**
         * version is a String, so its values are stored as text and nothing here compares them
         * numerically.
         */
        private String version;

        /**
         * As in ShopBean, getters return stored values directly and never substitute a default for
         * null.
         */
        public String getCompanyCode() {
            return companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getEmpSubName() {
            return empSubName;
        }

        public String getEmployeeGroup() {
            return employeeGroup;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getEmployeeType() {
            return employeeType;
        }

        public String getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getOrgunitCode() {
            return orgunitCode;
        }

        public String getPosPositionCode() {
            return posPositionCode;
        }

        public String getPosPositionName() {
            return posPositionName;
        }

        public String getPosTitleId() {
            return posTitleId;
        }

        public String getPosTitleName() {
            return posTitleName;
        }

        public int getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setEmpSubName(String empSubName) {
            this.empSubName = empSubName;
        }

        public void setEmployeeGroup(String employeeGroup) {
            this.employeeGroup = employeeGroup;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public void setEmployeeType(String employeeType) {
            this.employeeType = employeeType;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * setId accepts any int, including 0 and negative values.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgunitCode(String orgunitCode) {
            this.orgunitCode = orgunitCode;
        }

        public void setPosPositionCode(String posPositionCode) {
            this.posPositionCode = posPositionCode;
        }

        public void setPosPositionName(String posPositionName) {
            this.posPositionName = posPositionName;
        }

        public void setPosTitleId(String posTitleId) {
            this.posTitleId = posTitleId;
        }

        public void setPosTitleName(String posTitleName) {
            this.posTitleName = posTitleName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
