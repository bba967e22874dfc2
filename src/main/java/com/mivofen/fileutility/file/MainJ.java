/*
 * Two manual test entry points. main opens an SFTP session through FileTransferInterface, moves to
 * a remote directory and prints its files-only listing. It then sets a local directory and closes
 * the session, with no transfer in between. SecondMortgage fills a raw Map with fixed sample
 * borrower, property, employer, first-mortgage and insurance fields, all as strings. It prints
 * what HTTPPost.uploadSecondMortgageLoanToCC returns for that map and lets any exception from it
 * propagate.
 */
package com.mivofen.fileutility.file;

import com.http.HTTPPost;
import com.mivofen.fileutility.file.transfer.FileTransferInterface;
import com.mivofen.fileutility.file.transfer.SFTP;

import java.util.HashMap;
import java.util.Map;

public class MainJ {
    
    public static void main(String[] args) throws InterruptedException{
        FileTransferInterface sftp = new SFTP();
        // Every call up to Close runs only when Open reports success, so nothing here touches a
        // session that failed to open.
        if (sftp.Open("USERNAME", "PASSWORD", "sftp-qa.example", 22)){
            sftp.SetRemoteDirectory("/LoanXmls/12-19-2013");
            System.out.println(sftp.GetCurrentRemotListingFilesOnly());    
            // No download follows, so this local directory is set but never used in this method.
            sftp.SetLocalDirectory("/Users/jdoe/CloudStation/Temp");
            
            sftp.Close();
        }
    }
    
    public static void SecondMortgage() throws Exception {
        // Untyped map: every key and value is a String, including amounts, rates and dates, so any
        // parsing happens on the receiving side.
        Map map = new HashMap();
        map.put("accountNumber", "0000000000");
        map.put("address1", "100 EXAMPLE STREET ");
        map.put("borrowerDateOfBirth", "1970-01-01 00:00:00");
        map.put("borrowerPhone1", "555-010-0000");
        map.put("borrowerPhone2", "555-010-0000");
        map.put("borrowerSSN", "000-00-0000");
        map.put("city", "Springfield");
        map.put("client", "Sample Lender");
        map.put("closedDate", "2013-10-17");
        map.put("currentInterestRate", "7.49");
        map.put("emailAddress", "borrower@mail.example");
        map.put("employer", "Sample Employer");
        map.put("employerAddress1", "200 Main St");
        map.put("employerCity", "Springfield CA 90000");
        map.put("employerPhone", "(555)010-0001");
        map.put("firstMortgageeAddress1", "425 PHILLIPS BLVD");
        map.put("firstMortgageeCity", "EWING");
        map.put("firstMortgageeLoanNumber", "0000000000000");
        map.put("firstMortgageeName", "FRANKLNMTG");
        map.put("firstMortgageePhone", "(877)883-1073");
        map.put("firstMortgageePrincipalBalance", "306130.0");
        map.put("firstMortgageeState", "NJ");
        map.put("firstMortgageeZip", "08618");
        map.put("firstName", "John");
        map.put("insuranceCompanyAddress1", "P. O. Box 5700");
        map.put("insuranceCompanyAgent", "WBA Insurance");
        map.put("insuranceCompanyCity", "Rancho Cucamonga");
        map.put("insuranceCompanyName", "Mercury Insurance");
        map.put("insuranceCompanyPhone", "(562)789-5704");
        // Unlike the other dates, which are yyyy-MM-dd text, the policy end and start are passed
        // as plain digit strings.
        map.put("insuranceCompanyPolicyEndDate", "1407308400000");
        map.put("insuranceCompanyPolicyNumber", "POLICY000000");
        map.put("insuranceCompanyPolicyStartDate", "1375772400000");
        map.put("insuranceCompanyState", "CA");
        map.put("insuranceCompanyZip", "91729");
        map.put("interestRate", "7.49");
        map.put("lastName", "Doe");
        map.put("loanStartDate", "2013-10-17");
        map.put("middleInitial", "Q.");
        map.put("monthlyPayment", "389.11");
        map.put("originalLoanAmount", "42000.0");
        map.put("originationDate", "2013-10-17");
        map.put("principalBalance", "42000.0");
        map.put("propertyAddress1", "100 EXAMPLE STREET ");
        map.put("propertyCity", "Springfield");
        map.put("propertyState", "CA");
        map.put("propertyZip", "90000");
        map.put("state", "CA");
        map.put("termInMonths", "180");
        map.put("totalAmountDue", "42000.0");
        map.put("zip", "90000");
        map.put("firstPaymentDate", "2013-12-01");
       
        // Only the returned value is printed; nothing here checks it.
        System.out.println(HTTPPost.uploadSecondMortgageLoanToCC(map));
        
    }
}
