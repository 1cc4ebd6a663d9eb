package ie.midedor.Tools;

public class GeoLocation {
    final String apiKey=System.getProperty("fatcraft.geo.key","YOUR_API_KEY");
    final String apiAddress=System.getProperty("fatcraft.geo.url","http://api.ipinfodb.com/v3/ip-city/");
    public GeoLocation(String ip){
        HtmlRequester req=new HtmlRequester(apiAddress+"?key="+apiKey+"&ip="+ip);
        // Response fields are ';'-separated: [4] country, [5] region, [6] city; "-" means unknown
        String[] data=req.getHTML().split(";");
        // An unknown country, or an answer without these fields (an error, or no answer), leaves
        // both address and country empty, and region and city are then skipped.
        if(data.length > 6 && !data[4].equals("-")){
            country=data[4];
            // Field initializers run before this body despite being declared later, so address
            // starts empty here.
            this.address+=data[4];
            if(!data[5].equals("-"))this.address=data[5]+","+this.address;
            // Prepending region, then city, gives "city,region,country".
            if(!data[6].equals("-"))this.address=data[6]+","+this.address;
        }
    }
    private String address="";
    private String country="";
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }
}
