<?xml version="1.0" encoding="utf-8"?>
<radia>
	<radio>
		<id>11</id>
		<name>Radio Tatra</name>
		<orderString>c</orderString>
		<logo>http://api.stations.example/logo/11.png</logo>
		<subNameShort>Hits from the hills</subNameShort>
		<stream><url>http://streams.example/tatra-128.mp3</url><bitrate>128</bitrate></stream>
		<stream><url>http://streams.example/tatra-32.mp3</url><bitrate>32</bitrate></stream>
		<transmitter><frequency>98.5</frequency><latitude>48.1486</latitude><longitude>17.1077</longitude></transmitter>
		<transmitter><frequency>101.1</frequency><latitude>48.7164</latitude><longitude>21.2611</longitude></transmitter>
	</radio>
	<radio>
		<id>12</id>
		<name>Beta FM</name>
		<orderString>a</orderString>
		<logo>http://api.stations.example/logo/12.png</logo>
		<stream><url>http://streams.example/beta-48.mp3</url><bitrate>48</bitrate></stream>
		<stream><url>http://streams.example/beta-128.mp3.m3u</url><bitrate>128</bitrate></stream>
		<transmitter><frequency>93.2</frequency><latitude>48.3064</latitude><longitude>18.0764</longitude></transmitter>
	</radio>
	<radio>
		<id>13</id>
		<name>Klasika</name>
		<orderString>e</orderString>
		<logo>http://api.stations.example/logo/13.png</logo>
		<subNameShort>Classical all day</subNameShort>
		<stream><url>http://streams.example/klasika-192.mp3</url><bitrate>192</bitrate></stream>
		<stream><url>http://streams.example/klasika-64.mp3</url><bitrate>64</bitrate></stream>
		<transmitter><frequency>105.8</frequency><latitude>49.2231</latitude><longitude>18.7394</longitude></transmitter>
	</radio>
	<radio>
		<id>14</id>
		<name>Danube Jazz</name>
		<orderString>b</orderString>
		<logo>http://api.stations.example/logo/14.png</logo>
		<stream><url>http://streams.example/jazz-128.mp3</url><bitrate>128</bitrate></stream>
		<stream><url>http://streams.example/jazz-40.mp3</url><bitrate>40</bitrate></stream>
		<transmitter><frequency>89.7</frequency><latitude>47.7563</latitude><longitude>18.1286</longitude></transmitter>
	</radio>
	<radio>
		<id>15</id>
		<name>Express News</name>
		<orderString>d</orderString>
		<logo>http://api.stations.example/logo/15.png</logo>
		<stream><url>http://streams.example/express-96.mp3</url><bitrate>96</bitrate></stream>
		<stream><url>http://streams.example/express-24.mp3</url><bitrate>24</bitrate></stream>
	</radio>
	<radio>
		<id>16</id>
		<name>Silent Test Channel</name>
		<orderString>f</orderString>
	</radio>
</radia>
